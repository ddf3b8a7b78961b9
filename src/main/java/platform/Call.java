package platform;

/**
 * One request to a service method. enqueue sends it and reports the result to the callback.
 */
public interface Call<T> {
    void enqueue(Callback<T> callback);
}
