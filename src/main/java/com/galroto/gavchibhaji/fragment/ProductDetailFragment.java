/*
 * Shows one product passed as a Serializable argument: its name, image, description, nutrition
 * facts and cooking instructions, plus a list of its sub-products with plus and minus quantity
 * controls. The stored cart list is loaded from PreferenceHelper in onAttach and again in
 * onCreateView. onCreateOptionsMenu uses that list for the cart badge, and tapping the badge opens
 * CartFragment. One second after the view is built, a Handler task creates the list adapter,
 * passing it the saved menu, a transaction begun in onCreateView and the cart list. Its quantity
 * listener checks stock, updates the quantity and price text, then calls the adapter's addToCart
 * or removeFromCart.
 */
package com.galroto.gavchibhaji.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.adapter.CartAdapter;
import com.galroto.gavchibhaji.fonttextview.BoldTextView;
import com.galroto.gavchibhaji.fonttextview.CustomTextView;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.Subproduct;
import com.galroto.gavchibhaji.utils.AppFlags;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.ArrayList;

import androidx.core.view.MenuItemCompat;

public class ProductDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from the arguments in onCreate; onCreateView dereferences it without a null check.
     */
    private Product product;
    private RecyclerView productList;
    private ImageView productImage;
    private LinearLayout tabBackground;
    private CustomTextView recipeText;
    private WebView cookingWebView;
    private ImageView backButton;
    private CustomTextView detailText, sugarText, proteinText, carbText, fatText, energyText, offText;
    private BoldTextView productNameText;
    LinearLayoutManager layoutManager;
    private PreferenceHelper cartHelper;
    /**
     * Cart contents from PreferenceHelper, used for the badge count and handed to the adapter.
     */
    private ArrayList<Product> cartItems;
    /**
     * Begun in onCreateView and passed to the adapter uncommitted.
     */
    private FragmentTransaction fragmentTransaction;
    private Toolbar toolbar;
    Context context;
    private ImageView searchIcon;
    private ImageView firstToolbarIcon;
    /**
     * Saved in onCreateOptionsMenu; the adapter gets whatever this field holds when the delayed
     * task runs.
     */
    private Menu menu;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public ProductDetailFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any soft keyboard left open by the previous screen, using the window token of this
        // fragment's view.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {

            Log.d("ProductDetailFragment", "onAttach");
            cartHelper = new PreferenceHelper(getActivity());
            // If loading fails, the exception is printed and cartItems stays null, which the badge
            // code treats as having no list.
            cartItems = cartHelper.getAllProducts(getActivity());
            Log.d("ProductDetailFragment", "getRealGoodtempList===" + cartItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //onCreate called before onCreateView

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setHasOptionsMenu(true);
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Without arguments product stays null, and onCreateView then fails when it reads
                // the category.
                product = (Product) bundle.getSerializable("DETAIL_PRODUCT");
            } else {
                Log.d("ProductDetailFragment", "bundle is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //set up all actionbar actions

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {


        // Replaces whatever menu is present with main_nosearch.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main_nosearch, menu);
        final MenuItem item = menu.findItem(R.id.action_cart);

        if (item == menu.findItem(R.id.action_cart)) {
            // Swaps the cart icon for the badge layout; its root RelativeLayout holds the count
            // text view.
            MenuItemCompat.setActionView(item, R.layout.bage_count_set);
            final RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
            this.menu = menu;
            item.setVisible(true);

            final TextView tv = notifCount.findViewById(R.id.actionbar_notifcation_textview);
            // The count is written only for a non-empty list. When the list is null the text view
            // is just made visible and keeps its layout text.
            if (cartItems != null) {
                if (cartItems.size() > 0) {
                    Log.d("ProductDetailFragment", "CART selected===tempProductList.size()===" + cartItems.size());
                    tv.setText("" + cartItems.size());
                    Log.d("ProductDetailFragment", "in getRealGoodtempList" + cartItems.size());
                }
            } else {
                Log.d("ProductDetailFragment", "in NO ITEM IN LIST");
                tv.setVisibility(View.VISIBLE);
            }
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                }
            });


            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(item);
                    Toast.makeText(getActivity(), "click on menu", Toast.LENGTH_SHORT).show();
                }
            });

            // A view keeps a single click listener, so this one replaces the two set above.
            // Tapping the badge therefore puts CartFragment in the container and adds that change
            // to the back stack.
            MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, new CartFragment());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            });
        }

        // The superclass call comes after this method's own inflation, so the menu it receives
        // already holds main_nosearch.
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    //user view interaction

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_detail_product, container, false);
        cartHelper = new PreferenceHelper(getActivity());
        tabBackground = view.findViewById(R.id.llTabBg);
        productImage = view.findViewById(R.id.img);
        AppFlags.askBeforeExit = "true";
        // initialize view's variable

        backButton = view.findViewById(R.id.backBtn);
        productList = view.findViewById(R.id.listPrducts);
        detailText = view.findViewById(R.id.txtPrductDetail);
        recipeText = view.findViewById(R.id.txtReceipe);
        offText = view.findViewById(R.id.txtOff);
        productNameText = view.findViewById(R.id.txtProduct);
        energyText = view.findViewById(R.id.txtEnergy);
        fatText = view.findViewById(R.id.txtFat);
        carbText = view.findViewById(R.id.txtCarb);
        proteinText = view.findViewById(R.id.txtProteins);
        sugarText = view.findViewById(R.id.txtSugar);
        // Begun here but never committed in this class; the adapter receives it.
        fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();


        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            toolbar = activity.findViewById(R.id.toolbar);
        }

        offText.setVisibility(View.INVISIBLE);
        cookingWebView = view.findViewById(R.id.webViewCooking);
        context = this.getActivity();
        // The recipe text and cooking view start hidden, and the cooking view is shown only when
        // instructions exist.
        recipeText.setVisibility(View.GONE);
        cookingWebView.setVisibility(View.GONE);

        // A category of "RealGood", in any letter case, gets a different tab background; a null
        // category throws here.
        if (product.getCategory().equalsIgnoreCase("RealGood")) {
            tabBackground.setBackgroundResource(R.drawable.top_bar6);
        }

        cartItems = new ArrayList<>();
        // The empty list created just above is replaced at once by the stored cart.
        cartItems = cartHelper.getAllProducts(getActivity());
        // This overrides the "true" set earlier in this method, so the flag is "false" once the
        // view is built.
        AppFlags.askBeforeExit = "false";
        searchIcon = toolbar.findViewById(R.id.ivSearch);
        firstToolbarIcon = toolbar.findViewById(R.id.ivTest1);
        ImageView secondToolbarIcon = toolbar.findViewById(R.id.ivTest2);
        firstToolbarIcon.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.GONE);
        // the sub-product list is built after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override

            public void run() {

                // The adapter gets the sub-products, the parent product, the saved menu, the
                // uncommitted transaction and the cart list.
                CartAdapter adapter = new CartAdapter(getActivity(), product.getSubproducts(), product, menu, fragmentTransaction, cartItems);
                layoutManager = new LinearLayoutManager(getActivity());
                productList.setLayoutManager(layoutManager);
                //set the adapter object to the Recyclerview
                productList.setAdapter(adapter);

                adapter.setQuantityListener(new CartAdapter.QuantityListener() {
                    @Override
                    public void onQuantityChanged(CartAdapter adapter, View view, int position, ImageView imageView, CustomTextView txtValue, CustomTextView txtQty) {
                        // View.findViewById also matches the view itself. When the plus icon is
                        // clicked, imgPlus is that icon and imgMinus falls back to the imageView
                        // argument, and the reverse happens for minus.
                        ImageView imgMinus = view.findViewById(R.id.imgMinus);
                        if (imgMinus == null) imgMinus = imageView;


                        ImageView imgPlus = view.findViewById(R.id.imgAdd);
                        if (imgPlus == null) imgPlus = imageView;

                        // The running quantity lives on the sub-product itself as weightWiseQty.
                        Subproduct subproduct = adapter.items.get(position);
                        switch (view.getId()) {
                            case R.id.imgAdd:
                                imgMinus.setClickable(true);
                                imgMinus.setEnabled(true);
                                imgPlus.setEnabled(true);
                                imgPlus.setClickable(true);
                                int addedSubQty = subproduct.getWeightWiseQty() + 1;
                                Log.d("ProductDetailFragment", position + "=====addedSubQty========" + subproduct.getWeightWiseQty());
                                // With zero stock nothing changes except a centered toast and a
                                // disabled plus button.
                                if (subproduct.getStock() == 0) {
                                    Toast toast = Toast.makeText(context, "Product out of stock", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    imgPlus.setEnabled(false);
                                    imgPlus.setClickable(false);
                                } else {
                                    // With stock 3, a quantity of 2 may rise to 3, but at 3 the
                                    // next value would be 4, so it is refused and plus is
                                    // disabled.
                                    if (addedSubQty > subproduct.getStock()) {
                                        Toast.makeText(context, "Sorry ,You can’t add more of this item.", Toast.LENGTH_SHORT).show();
                                        imgPlus.setClickable(false);
                                        imgPlus.setEnabled(false);
                                    } else {
                                        imgMinus.setClickable(true);
                                        imgMinus.setEnabled(true);
                                        double addedPrice;
                                        // The line price is the discounted unit price times the
                                        // quantity: 40.0 at quantity 3 shows 120.00.
                                        if (addedSubQty > 1) {
                                            addedPrice = subproduct.getAfterDiscount() * addedSubQty;
                                        } else {
                                            addedPrice = subproduct.getAfterDiscount();
                                        }
                                        txtQty.setText(String.valueOf(addedSubQty));
                                        // The quantity is written to the sub-product before
                                        // addToCart, so the adapter sees the new count.
                                        subproduct.setWeightWiseQty(addedSubQty);
                                        txtValue.setText(context.getResources().getString(R.string.Rs) + " " + String.format("%.2f", addedPrice));

                                        adapter.addToCart(adapter.product, adapter.items.get(position));
                                    }

                                }


                                break;
                            case R.id.imgMinus:
                                // Both buttons are re-enabled first, so a plus button disabled by
                                // the stock limit works again after a decrease.
                                imgMinus.setClickable(true);
                                imgMinus.setEnabled(true);
                                imgPlus.setEnabled(true);
                                imgPlus.setClickable(true);
                                // Decreasing only happens above zero, so the stored quantity never
                                // goes negative.
                                if (subproduct.getWeightWiseQty() > 0) {
                                    Log.d("ProductDetailFragment", position + "=====removedQty========" + subproduct.getWeightWiseQty());
                                    int reducedQty = subproduct.getWeightWiseQty() - 1;
                                    double reducedPrice;
                                    if (reducedQty > 1) {
                                        // Going from 3 to 2 at a unit price of 40.0 shows 80.00.
                                        reducedPrice = subproduct.getAfterDiscount() * reducedQty;
                                    } else {
                                        reducedPrice = subproduct.getAfterDiscount();
                                    }


                                    txtQty.setText(String.valueOf(reducedQty));
                                    subproduct.setWeightWiseQty(reducedQty);
                                    txtValue.setText(context.getResources().getString(R.string.Rs) + " " + String.format("%.2f", reducedPrice));
                                    // As with adding, the sub-product's quantity is updated before
                                    // the adapter's cart removal runs.
                                    adapter.removeFromCart(adapter.product, adapter.items.get(position));

                                }

                                break;

                            default:
                                break;
                        }
                    }
                });

            }


        }, 1000);


        //set values from the bundle
        backButton.setOnClickListener(this);

        // Each detail field is filled only when its value is non-null; otherwise it keeps the
        // layout's text.
        if (product.getName() != null) {
            productNameText.setText("" + product.getName());
        }


        if (product.getSubImage() != null) {
            // The image path is appended to the site prefix with tab characters removed. Glide
            // shows the no-image drawable while loading and on error, caches on disk, and skips
            // animation and transformation.
            String url = "http://shop.example" + product.getSubImage().replaceAll("\t","");
            Glide.with(this)
                    .load(url)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.noimage_gavchibhaji)
                            .error(R.drawable.noimage_gavchibhaji)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .dontAnimate().dontTransform())
                    .into(productImage);
        }
        if (product.getDescription() != null) {
            detailText.setText("" + product.getDescription());

        }
        if (product.getNFactsEnergy() != null) {
            energyText.setText("" + product.getNFactsEnergy());
        }
        if (product.getNFactsTotalFat() != null) {
            fatText.setText("" + product.getNFactsTotalFat());
        }
        if (product.getNFactsTotalCarb() != null) {
            carbText.setText("" + product.getNFactsTotalCarb());
        }

        if (product.getNFactsProteins() != null) {
            proteinText.setText("" + product.getNFactsProteins());
        }

        if (product.getNFactsSugar() != null) {
            sugarText.setText("" + product.getNFactsSugar());
        }
        if (product.getCookingInstructions() != null) {
            String html = product.getCookingInstructions();
            Log.d("ProductDetailFragment", "WEB DATA" + html);
            // JavaScript and file access are turned off before the instructions' HTML is loaded as
            // a UTF-8 string.
            cookingWebView.getSettings().setJavaScriptEnabled(false);
            cookingWebView.getSettings().setAllowFileAccess(false);
            cookingWebView.loadData(html, "text/html", "UTF-8");
            cookingWebView.setVisibility(View.VISIBLE);
        }

        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                try {
                    // Pops one back-stack entry to return to the previous screen; it is skipped
                    // when detached, and any exception is printed.
                    if (getFragmentManager() != null)
                        getFragmentManager().popBackStack();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;

        }


    }
}
