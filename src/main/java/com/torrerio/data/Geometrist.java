package com.torrerio.data;

public class Geometrist {
}
