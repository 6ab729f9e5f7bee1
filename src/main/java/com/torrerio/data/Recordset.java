package com.torrerio.data;

public class Recordset {
}
