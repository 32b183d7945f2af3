package com.belvilor.base;

public final class R {

}
