/*
 * Lists one product's subproducts (weight options) with price and quantity, each row having minus
 * and add buttons. A tap goes through the static handleQuantityClick, which changes the selection
 * and hands the click to the registered QuantityListener. addToCart and removeFromCart copy a
 * subproduct's quantity into the product list kept by PreferenceHelper and save it again. Each
 * then reports the stored product count to the context, as a ProductAdapter.CartCountListener, and
 * redraws the cart badge. The static instance and listener mean only the most recently built
 * adapter receives clicks.
 */
package com.galroto.gavchibhaji.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fonttextview.CustomTextView;
import com.galroto.gavchibhaji.fragment.CartFragment;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.Subproduct;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.MenuItemCompat;

public class CartAdapter extends SelectableAdapter<CartAdapter.CartViewHolder> {
    public List<Subproduct> items;
    public Product product;
    private double itemTotal;
    private final FragmentTransaction fragmentTransaction;
    private final PreferenceHelper cartStore;
    private final Menu menu;
    private List<Product> tempProducts;
    /**
     * Static, so every CartAdapter shares one listener, and setting it on any adapter replaces it
     * for all.
     */
    static QuantityListener quantityListener;
    /**
     * Set by each constructor call. handleQuantityClick always acts on the most recently built
     * adapter, even if the tapped row belongs to an older one.
     */
    static CartAdapter instance;
    ProductAdapter.CartCountListener cartCallback;

    Context context;

    /**
     * The context must implement ProductAdapter.CartCountListener or the cast below throws.
     * cartProducts may be null, which leaves the working list empty until addToCart loads it from
     * storage.
     */
    public CartAdapter(Context context, List<Subproduct> items, Product product, Menu menu, FragmentTransaction fragmentTransaction,ArrayList<Product> cartProducts) {

        this.fragmentTransaction = fragmentTransaction;
        this.context = context;
        this.menu = menu;
        this.cartCallback = (ProductAdapter.CartCountListener) context;

        this.items = items;
        this.product = product;
        this.cartStore = new PreferenceHelper(context);
        this.tempProducts = new ArrayList<Product>();

        // The rows are copied into a new list, so later changes to the caller's list do not reach
        // tempProducts.
        if (cartProducts != null) {
            this.tempProducts.addAll(cartProducts);
        }

        Log.d("CartAdapter", "menuItem" + menu);
        instance = this;

    }

    public class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView weightText;
        public CustomTextView actualPriceText;
        public CustomTextView quantityText;
        public ImageView minusButton, addButton;

        public CartViewHolder(View itemView) {
            super(itemView);

            weightText = itemView.findViewById(R.id.txtWeight);
            actualPriceText = itemView.findViewById(R.id.txtActualPrice);
            quantityText = itemView.findViewById(R.id.txtQuantity);
            minusButton = itemView.findViewById(R.id.imgMinus);
            addButton = itemView.findViewById(R.id.imgAdd);

            minusButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Each button passes the other one as otherButton: minus hands over addButton and add
            // hands over minusButton.
            switch (id) {
                case R.id.imgMinus:
                    handleQuantityClick(v, getAdapterPosition(), addButton, actualPriceText, quantityText);
                    break;
                case R.id.imgAdd:
                    handleQuantityClick(v, getAdapterPosition(), minusButton, actualPriceText, quantityText);
                    break;
            }
        }
    }

    public static boolean containsProduct(List<Product> products, long targetId) {
        for (Product product : products) {
            if (product.getId() == targetId) {
                return true;
            }
        }
        return false;
    }

    public void setQuantityListener(QuantityListener listener) {
        quantityListener = listener;
    }

    /**
     * Static so that holders can call it. It always works through instance, the last adapter
     * built, and needs setQuantityListener to have been called first, or the listener call throws
     * a NullPointerException.
     */
    public static void handleQuantityClick(View v, int position, ImageView otherButton, CustomTextView priceText, CustomTextView qtyTextView) {

        // A tap on a position reported as selected clears all selections, and any other tap
        // toggles that position. Either way the listener gets the same arguments, so it must tell
        // minus from add by v itself.
        if (instance.isSelected(position)) {
            // already selected: clear the selection
            instance.clearSelections();
            quantityListener.onQuantityChanged(instance, v, position, otherButton, priceText, qtyTextView);

        } else {
            instance.toggleSelection(position);
            quantityListener.onQuantityChanged(instance, v, position, otherButton, priceText, qtyTextView);
        }

        // The whole list is rebound, so selection changes redraw on every row, not only the tapped
        // one.
        instance.notifyDataSetChanged();
    }

    /**
     * Replaces the cart menu item's action view with the badge layout on every call, then sets the
     * count and a click handler that opens CartFragment. The count is the number of stored
     * products, not the sum of quantities: two products with quantities 3 and 1 show "2". Any
     * failure leaves the badge at "0" or unchanged, and nothing is rethrown.
     */
    private void updateCartMenu()
    {
        // show the cart count badge on the cart menu item
        try {
            Log.d("CartAdapter", "menuItem" + menu);
            MenuItem menuItem = menu.findItem(R.id.action_cart);
            Log.d("CartAdapter", "menuItem item" + menuItem);

            MenuItemCompat.setActionView(menuItem, R.layout.bage_count_set);
            RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
            TextView tv = badgeLayout.findViewById(R.id.actionbar_notifcation_textview);
            tv.setVisibility(View.VISIBLE);


            try {
                Log.d("CartAdapter", "in updateMenuTitles");
                if (tempProducts != null) {
                    tv.setVisibility(View.VISIBLE);
                    // The badge is refreshed from storage rather than from the in-memory list, so
                    // it reflects what was last saved.
                    tempProducts = cartStore.getAllProducts(context);
                    if(tempProducts.size() > 0) {
                        Log.d("CartAdapter", "tempProductList" + tempProducts.size());
                        tv.setText(tempProducts.size() + "");
                    }else {
                        Log.d("CartAdapter", "in updateMenuTitlessumsetText0");
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("0");
                    }
                }else{
                    tv.setText("0");
                    Log.d("CartAdapter", "in updateMenuTitlessumsetTextINVISIBLE");
                    tv.setVisibility(View.VISIBLE);
                }

                // The listener goes on the new action view, because setActionView drops the view
                // that had the old listener.
                MenuItemCompat.getActionView(menuItem).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CartFragment cartFragment = new CartFragment();
                        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, cartFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                });
            } catch (Exception ee) {
                tv.setVisibility(View.VISIBLE);
                tv.setText("0");
                ee.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Merges one subproduct's quantity into the stored product list. It copies the value from
     * product.getSubproducts() at the same index j as the matching stored subproduct, so both
     * lists must keep the same order and length.
     */
    public void addToCart(Product product,Subproduct subproduct) {
        List<Subproduct> storedSubproducts, updatedSubproducts;
        if (tempProducts != null) {

            Log.d("aaa", "---------tempProductListSize" + tempProducts.size());
            // An empty working list is first filled from storage, so the branch below decides
            // between updating and first add based on what was saved.
            if (tempProducts.isEmpty() && cartStore.getAllProducts(context) != null) tempProducts.addAll(cartStore.getAllProducts(context));
            // A non-empty list is reloaded from storage, so edits are made on the saved copy.
            if (tempProducts.size() > 0) {

                tempProducts.clear();
                tempProducts = cartStore.getAllProducts(context);

                Log.d("aaa", "ADD SECOND AND PRODUCT ");


                // The loop reads size() on every pass, so a product added in the else branch is
                // visited too. With stored [A], tapping a subproduct of B adds B at i=0 because A
                // does not match. At i=1 B matches, and its quantity is copied.
                for (int i = 0; i < tempProducts.size(); i++) {
                    if (tempProducts.get(i).getId() == subproduct.getProductId()) {

                        updatedSubproducts = product.getSubproducts();
                        storedSubproducts = tempProducts.get(i).getSubproducts();

                        Log.d("aaa", "subProductPref==" + storedSubproducts.size());

                        // Subproducts are matched by id, and the new quantity is taken from the
                        // caller's product at the same position j.
                        for (int j = 0; j < storedSubproducts.size(); j++) {

                            if (subproduct.getId() == storedSubproducts.get(j).getId()) {
                                Log.d("aaa", "UPDATE PRODUCT WITH QUANTITY: " + updatedSubproducts.get(j).getWeightWiseQty());
                                storedSubproducts.get(j).setWeightWiseQty(updatedSubproducts.get(j).getWeightWiseQty());
                            }

                        }

                    } else {
                        // After a product is added, containsProduct is true for it, so the other
                        // non-matching entries do not add it again.
                        if (!containsProduct(tempProducts, subproduct.getProductId())) {
                            tempProducts.add(product);

                            Log.d("CartAdapter", "ADD ANOTHER PRODUCT========= " + tempProducts.size());

                        } else {
                            Log.d("CartAdapter", "DO NOTHING");
                        }
                    }
                }


            } else {
                // Nothing was stored or passed in, so the whole product, with its subproducts and
                // their current quantities, becomes the first entry.
                tempProducts.add(product);
                Log.d("aaa", "ADD FIRST PRODUCT " + tempProducts.size());
            }

            Log.d("aaa", "SET IN PREFENCE setRealGoodTemList " + tempProducts.size());
            // The whole list is saved each time, overwriting what was stored.
            cartStore.saveAllProducts(context, tempProducts);

        }
        // The count passed on is the number of products in tempProducts, the same figure the badge
        // shows.
        cartCallback.onCartCountChanged(tempProducts.size());
        updateCartMenu();
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, int i) {
        Subproduct subproduct = items.get(i);
        int quantity = subproduct.getWeightWiseQty();
        double price = subproduct.getAfterDiscount();
        // A quantity of 0 or 1 shows the unit price. Otherwise it is multiplied: 3 at 40.0 gives
        // 120.00, while 0 at 40.0 still shows 40.00. String.format uses the default locale, so the
        // decimal mark can be a comma.
        itemTotal = quantity > 1 ? price * subproduct.getWeightWiseQty() : price;

        holder.weightText.setText(subproduct.getWeight() + "");
        holder.actualPriceText.setText(context.getResources().getString(R.string.Rs) + " " + String.format("%.2f", itemTotal));
        holder.quantityText.setText(subproduct.getWeightWiseQty() + "");
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_detail_weight_product, parent, false);
        return new CartViewHolder(view);
    }


    /**
     * Reloads the stored list and copies the quantity of the matching subproduct from product, by
     * the same index rule as addToCart. It never adds a product.
     */
    public void removeFromCart(Product product, Subproduct subproduct) {
        List<Subproduct> storedSubproducts, updatedSubproducts;
        tempProducts.clear();
        tempProducts = cartStore.getAllProducts(context);
        Log.d("CartAdapter", "getRealGoodtempList size" + tempProducts.size());
        if (tempProducts != null) {
            if (tempProducts.size() > 0) {
                Log.d("CartAdapter", "SUBTRACT PRODUCT " + tempProducts);

                for (int i = 0; i < tempProducts.size(); i++) {
                    // Only the entry whose id equals the subproduct's product id is changed.
                    // Others stay as stored.
                    if (tempProducts.get(i).getId() == subproduct.getProductId()) {

                        updatedSubproducts = product.getSubproducts();
                        storedSubproducts = tempProducts.get(i).getSubproducts();

                        Log.d("CartAdapter", "subProductPref==" + storedSubproducts.size());

                        for (int j = 0; j < storedSubproducts.size(); j++) {

                            if (subproduct.getId() == storedSubproducts.get(j).getId()) {
                                Log.d("CartAdapter", "UPDATE PRODUCT WITH QUANTITY: " + updatedSubproducts.get(j).getWeightWiseQty());
                                storedSubproducts.get(j).setWeightWiseQty(updatedSubproducts.get(j).getWeightWiseQty());
                            }
                        }

                    } else {
                        Log.d("CartAdapter", "NO ANOTHER PRODUCT ");
                    }
                }
            } else {
                Log.d("CartAdapter", "NO QUANTITY ");
            }

            Log.d("CartAdapter", "SET IN preference getRealGoodtempList" + tempProducts.size());
            // The list is passed through removeZeroStockProducts before saving, so what is saved
            // and counted is what that method leaves.
            cartStore.removeZeroStockProducts(tempProducts);
            cartStore.saveAllProducts(context, tempProducts);
        }
        // The count is read after that pass, so it matches the list just saved.
        cartCallback.onCartCountChanged(tempProducts.size());
        updateCartMenu();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Gets every quantity tap, with the adapter, the tapped button, its position, the opposite
     * button and the row's price and quantity views, so it can update those views directly.
     */
    public interface QuantityListener {
        void onQuantityChanged(CartAdapter adapter, View v, int position, ImageView otherButton, CustomTextView priceText, CustomTextView qtyTextView);
    }
}
