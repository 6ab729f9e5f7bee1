package com.torrerio.data;

public class CoordSysTransParameter {
}
