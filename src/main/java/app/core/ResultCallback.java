/*
 * Callback that receives a result data object and an integer code.
 */
package app.core;

public interface ResultCallback {
    void onResult(ResultData data, int code);
}
