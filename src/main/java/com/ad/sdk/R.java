package com.ad.sdk;

public final class R {

}
