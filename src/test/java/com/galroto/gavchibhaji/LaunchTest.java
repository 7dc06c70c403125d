/*
 * Checks how the app opens: a fresh install lands on login, and a user who signed in before lands
 * on home. It also calls the shop service through the app's ApiService with a plain Retrofit and
 * Gson setup, with no screens involved, and checks that categories and their products parse with
 * subproducts.
 */
package com.galroto.gavchibhaji;

import static org.junit.Assert.assertTrue;

import com.galroto.gavchibhaji.activities.LoginActivity_Farmers;
import com.galroto.gavchibhaji.api.ApiService;
import com.galroto.gavchibhaji.fragment.HomeFragment;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.ProductCategory;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LaunchTest extends JobTest {

    @Test
    public void freshInstallOpensLogin() {
        assertTrue(launchPastSplash() instanceof LoginActivity_Farmers);
    }

    @Test
    public void signedInUserOpensHomeOnMainScreen() {
        // Closes the first main screen, so the relaunch opens from the splash screen as a
        // returning user.
        signIn().finish();
        MainActivity main = (MainActivity) launchPastSplash();
        shown(main, HomeFragment.class);
    }

    @Test
    public void shopServiceGivesCategoriesAndTheirProductsThroughApiService() throws IOException {
        ApiService service = new Retrofit.Builder().baseUrl("https://shop.example/GBAPI.asmx/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        // execute() runs the call on the test thread and body() is the parsed list.
        List<ProductCategory> categories = service.getCategories("a1b2c3d4e5f60718").execute().body();
        assertTrue(categories.size() > 1);
        // Asks for the products of the first category returned.
        List<Product> products = service.getAllProducts("a1b2c3d4e5f60718", "101", categories.get(0).getId() + "").execute().body();
        assertTrue(products.size() > 0);
        for (Product product : products) {
            // Every product must carry at least one subproduct, since weights, prices and stock
            // are read from them.
            assertTrue(product.getSubproducts().size() > 0);
        }
    }
}
