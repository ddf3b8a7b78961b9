package platform;

/**
 * Result of an enqueued Call: a response (successful or not), or the failure that stopped it.
 */
public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
