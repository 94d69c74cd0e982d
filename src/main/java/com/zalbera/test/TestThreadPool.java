/*
 * Serializes a Payload holding the value "123" through FastJsonUtil.toJson and prints the
 * resulting string to standard output.
 */
package com.zalbera.test;

import com.zalbera.service.utils.json.FastJsonUtil;

public class TestThreadPool {
    private static final String simpleName = TestThreadPool.class.getSimpleName();

    public static void main(String[] args) {
        Payload payload = new Payload();
        // Payload's value field is assigned directly, so it must be accessible from this package.
        payload.value = "123";

        String json = FastJsonUtil.toJson(payload);

        System.out.println(json);
    }

}
