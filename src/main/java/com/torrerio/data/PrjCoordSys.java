package com.torrerio.data;

public class PrjCoordSys {
}
