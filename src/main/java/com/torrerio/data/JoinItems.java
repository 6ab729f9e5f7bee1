package com.torrerio.data;

public class JoinItems {
}
