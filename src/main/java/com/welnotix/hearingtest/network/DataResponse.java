package com.welnotix.hearingtest.network;

/**
 * A reply that carries a result; toString shows the code as "[code]".
 */
public class DataResponse<T> extends Response {
    private T result;

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return super.toString() + " " + result;
    }
}
