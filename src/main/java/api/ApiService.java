package api;

import model.AccountResponse;
import retrofit2.Call;
import retrofit2.http.GET;

/** The bank server's calls made through Retrofit. */
public interface ApiService {

    /** The slides of the home screen's card slider: {"entries": [...]}. */
    @GET("api/getAccounts")
    Call<AccountResponse> getAccounts();
}
