package com.torrerio.data;

public class CoordSysTranslator {
}
