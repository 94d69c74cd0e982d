package com.zalbera.test;

/** The object TestThreadPool serializes. */
class Payload {
    String value;
}
