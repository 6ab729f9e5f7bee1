package com.torrerio.data;

public class ResampleType {
}
