/*
 * Single-method callback that receives a completed Response.
 */
package com.ixnotec.connect.comm;

public interface ResponseListener {
    void onResponse(Response response);
}
