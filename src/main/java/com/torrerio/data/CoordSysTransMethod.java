package com.torrerio.data;

public class CoordSysTransMethod {
}
