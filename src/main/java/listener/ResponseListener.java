/*
 * Callback that every ServerRequest answers through, always on the main thread.
 */
package listener;

/**
 * Receives a server answer: its result code and its message or payload.
 */
public interface ResponseListener {

    void onResponse(String resultcode, String msgresult);
}
