/*
 * Backs a product list, drawing each row with its offer tag, image, first-variant price and a
 * plus/minus quantity control, and keeps a cart stored through PreferenceHelper in step with those
 * controls. getView reads the saved cart back and copies stored per-variant quantities onto the
 * row's product. It also wires a dialog that lists the product's variants through WeightAdapter
 * and picks which variant the buttons act on. Plus calls addToCart and minus calls updateCart;
 * both rewrite the saved cart, send its size to the hosting context as a CartCountListener and
 * refresh the cart badge in the given menu. filterProducts narrows the shown list against an
 * unfiltered copy taken at construction.
 */
package com.galroto.gavchibhaji.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galroto.gavchibhaji.R;
import com.galroto.gavchibhaji.fonttextview.BoldTextView;
import com.galroto.gavchibhaji.fonttextview.CustomTextView;
import com.galroto.gavchibhaji.fragment.CartFragment;
import com.galroto.gavchibhaji.fragment.ProductDetailFragment;
import com.galroto.gavchibhaji.model.Product;
import com.galroto.gavchibhaji.model.Subproduct;
import com.galroto.gavchibhaji.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import androidx.core.view.MenuItemCompat;

/**
 * The context passed in must implement CartCountListener, because the constructor casts it.
 * products is the list on screen, and filterProducts changes it in place.
 */
public class ProductAdapter extends BaseAdapter {

    Dialog rateDialog;

    Context context;
    List<Product> products;
    CartCountListener listener;
    /**
     * A scratch slot shared by all rows. Each bind overwrites it, and so does each dialog pick or
     * button tap, so it never holds one row's state for long.
     */
    private int selectedIndex = 0;
    /**
     * Unfiltered snapshot of products taken at construction. filterProducts always rebuilds
     * products from it, so items added to products later are lost on the next filter.
     */
    private ArrayList<Product> allProducts;
    private Menu menu;
    private FragmentTransaction fragmentTransaction;
    ArrayList<String> positionKeys;
    /**
     * Like flag per product id, filled while binding for signed-in users: false when the like
     * status is null, "1" or "null", and true when it is "0".
     */
    HashMap<Integer, Boolean> checkedStates;
    /**
     * Row positions, as strings, whose like status is "0". ArrayList.add does not check for
     * duplicates, so rebinding can add a position again, and remove drops only one occurrence.
     */
    ArrayList<String> unselectedPositions;
    private double selectedPrice;
    Toast toast;
    private int lastAddedQuantity;
    private String userId;

    private PreferenceHelper preferenceHelper;
    private int stock;
    /**
     * Local cart list. Most cart steps run only when it is non-null and non-empty, and they then
     * replace it with the list read back from PreferenceHelper.
     */
    private List<Product> cartProducts;

    /**
     * listCartProduct is copied into a new list, so clearing the first cartProducts leaves the
     * caller's list alone. A null or empty listCartProduct makes getView skip the saved-cart sync
     * until addToCart adds a first item.
     */
    public ProductAdapter(Context context, List<Product> products, Menu menu, List<Product> listCartProduct, FragmentTransaction fragmentTransaction) {
        this.context = context;
        this.products = products;
        allProducts = new ArrayList<Product>();
        allProducts.addAll(this.products);
        this.fragmentTransaction = fragmentTransaction;
        this.menu = menu;
        cartProducts = new ArrayList<>();
        if (listCartProduct != null) {
            cartProducts.addAll(listCartProduct);
        }


        preferenceHelper = new PreferenceHelper(context);
        // Throws ClassCastException here when the context does not implement CartCountListener.
        listener = (CartCountListener) context;
        positionKeys = new ArrayList<>();
        checkedStates = new HashMap<>();
        unselectedPositions = new ArrayList<>();
        new PreferenceHelper(context);


    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first position holding an equal product by Product.equals, which is
        // position itself unless an earlier element compares equal.
        return products.indexOf(getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Binds one row and sets all its listeners again on every call, so a recycled view does not
     * keep handlers from the product it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.i("posList", position + "");
        LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ProductViewHolder holder;
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {

            convertView = inf.inflate(R.layout.row_lv_productitem1, parent, false);

            holder = new ProductViewHolder();

            LinearLayout viewItem = convertView.findViewById(R.id.gridItem);
            holder.title = convertView.findViewById(R.id.txtTitle);
            holder.minusButton = convertView.findViewById(R.id.imgMinus);
            holder.addButton = convertView.findViewById(R.id.imgAdd);
            holder.quantityView = convertView.findViewById(R.id.txtQuantity);
            holder.productImage = convertView.findViewById(R.id.imgPrduct);
            holder.offerView = convertView.findViewById(R.id.txtOffer);
            holder.offerLayout = convertView.findViewById(R.id.llOff);
            holder.priceView =  convertView.findViewById(R.id.tvProRate);
            holder.rateIcon =  convertView.findViewById(R.id.ivProRate);
            LinearLayout llqty =  convertView.findViewById(R.id.llqty);


            convertView.setTag(holder);


        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        final Product item = (Product) getItem(position);

        // Copies saved per-variant quantities from the stored cart onto this row's product, so the
        // quantity view below shows what is already in the cart. Variants are paired by index k,
        // so a quantity is copied only when both lists hold the same id at the same index. Any
        // exception, for example a cart product with more variants than this one, is printed and
        // the row binds without the copy.
        try {
            if (cartProducts != null) {
                if (cartProducts.size() > 0) {
                    cartProducts.clear();
                    cartProducts = preferenceHelper.getAllProducts(context);

                    for (int j = 0; j < cartProducts.size(); j++) {
                        if (cartProducts.get(j).getId() == item.getId()) {
                            List<Subproduct> variants = item.getSubproducts();
                             List<Subproduct> cartVariants = cartProducts.get(j).getSubproducts();

                            for (int k = 0; k < cartVariants.size(); k++) {
                                if (cartVariants.get(k).getId() == variants.get(k).getId()) {
                                    Log.d("ProductAdapter1", "set already selected qty" + cartVariants.get(k).getWeightWiseQty());
                                    variants.get(k).setWeightWiseQty(cartVariants.get(k).getWeightWiseQty());
                                }

                            }
                        }
                    }
                }
            }else {
                Log.d("ProductAdapter1", "=====tempProductList=NULL==");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //offer if exist
        if (item.getSplText() != null && !item.getSplText().equalsIgnoreCase("null")) {
            // Shown when the special text is non-null and is not the literal string "null".
            // INVISIBLE rather than GONE keeps the offer's layout space in both cases.
            holder.offerLayout.setVisibility(View.VISIBLE);
            holder.offerView.setText(item.getSplText());
        } else {
            holder.offerLayout.setVisibility(View.INVISIBLE);
        }

        // Populate the data into the template view using the item
        holder.title.setText("" + item.getName());
        // userId is a field, so when neither branch applies it keeps the value from an earlier
        // bind. A guest gets "1234", and the check below treats that same string as "skip like
        // tracking".
        if (preferenceHelper.getString(context, "SIGNINAS_").equalsIgnoreCase("GUEST")) {
            userId = "1234";

        } else if (PreferenceHelper.getUserObject(context, "PREF_USER_MODAL") != null) {
            userId = "" + PreferenceHelper.getUserObject(context, "PREF_USER_MODAL").getUserId();

        }
        // Like state is tracked only for signed-in users. A like status other than null, "1",
        // "null" or "0" changes nothing.
        if (userId != null && !userId.equalsIgnoreCase("1234")) {
            if (item.getLikeStatus() == null || item.getLikeStatus().equalsIgnoreCase("1") || item.getLikeStatus().equalsIgnoreCase("null")) {
                checkedStates.put(item.getId(), false);
                unselectedPositions.remove(String.valueOf(position));

            } else if (item.getLikeStatus().equalsIgnoreCase("0")) {
                checkedStates.put(item.getId(), true);
                unselectedPositions.add(String.valueOf(position));

            }
        }

        // The product's image path is appended to a fixed host. Glide shows noimage_gavchibhaji
        // while loading and on failure, caches every version on disk, and skips animation and
        // transforms.
        String imageurl = "http://app.grocery.example" + item.getImage();
        Glide.with(context).load(imageurl).apply(new RequestOptions().placeholder(R.drawable.noimage_gavchibhaji).error(R.drawable.noimage_gavchibhaji).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate().dontTransform()).into((holder.productImage));


        final List<Subproduct> variants = item.getSubproducts();
        // A new WeightAdapter is built on each bind and feeds this row's variant dialog.
        final WeightAdapter weightAdapter = new WeightAdapter(context, variants);
        try {
            // Shows the first variant's weight and discounted price. With an empty list the loop
            // does not run, so a recycled view keeps its old text, and a null list is caught and
            // ignored.
            for (int k = 0; k < variants.size(); k++) {
                final Subproduct variant = variants.get(0);
                holder.priceView.setText(variant.getWeight() + " - " + context.getResources().getString(R.string.Rs) + String.format("%.2f", variant.getAfterDiscount()));
            }
        } catch (Exception e) {
        }
        // Each bind resets the choice to the first variant. selectedIndex serves every row, so
        // each row keeps its own choice in chosen, which its plus and minus buttons load into it.
        selectedIndex = 0;
        // A one-element array, so that the dialog listener can change a value that the button
        // listeners created in the same bind read later.
        final int[] chosen = {0};
        final ProductViewHolder finalHolder = holder;
        // Each tap opens a fresh dialog listing this row's variants. Picking one makes it the
        // row's chosen variant, updates the price and button states, and shows that variant's
        // saved cart quantity.
        holder.rateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // rateDialog is a field, so it always refers to the most recently opened dialog,
                // which is the one the item listener dismisses.
                rateDialog = new Dialog(context);
                rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                rateDialog.setContentView(R.layout.dialog_product_rate);
                ListView weightList = rateDialog.findViewById(R.id.lvProduct);
                rateDialog.setCancelable(true);


                weightList.setAdapter(weightAdapter);


                weightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        selectedIndex = position;
                        chosen[0] = position;


                        final Subproduct variant = variants.get(position);


                        // stock and selectedPrice are adapter-wide, so they hold whatever the last
                        // pick in any row set.
                        stock = variant.getStock();
                        selectedPrice = variant.getAfterDiscount();

                        // Stock 0 disables both buttons. Otherwise both are enabled unless this
                        // variant's quantity already equals its stock; in that case only plus is
                        // disabled.
                        if (variant.getStock() == 0) {
                            toast = Toast.makeText(context, "Product out of stock", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            finalHolder.addButton.setClickable(false);
                            finalHolder.addButton.setEnabled(false);
                            finalHolder.minusButton.setClickable(false);
                            finalHolder.minusButton.setEnabled(false);

                        } else {
                            if (variant.getWeightWiseQty() != variant.getStock()) {
                                finalHolder.addButton.setClickable(true);
                                finalHolder.addButton.setEnabled(true);
                                finalHolder.minusButton.setClickable(true);
                                finalHolder.minusButton.setEnabled(true);
                            } else {
                                toast = Toast.makeText(context, "Sorry ,You can’t add more of this item.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                finalHolder.addButton.setClickable(false);
                                finalHolder.addButton.setEnabled(false);
                            }
                        }

                        finalHolder.priceView.setText(variant.getWeight() + " - " + context.getResources().getString(R.string.Rs) + String.format("%.2f", variant.getAfterDiscount()));
                        // With a non-empty cart, the shown quantity comes from the saved cart and
                        // changes only if some cart variant has this id. With an empty cart the
                        // view is left as is, and only a null cart falls back to the variant's own
                        // quantity.
                        if (cartProducts != null) {
                            if (cartProducts.size() > 0) {
                                cartProducts = preferenceHelper.getAllProducts(context);
                                for (int j = 0; j < cartProducts.size(); j++) {
                                    List<Subproduct> cartVariants = cartProducts.get(j).getSubproducts();
                                    for (int k = 0; k < cartVariants.size(); k++) {
                                        if (variant.getId() == cartVariants.get(k).getId()) {
                                            finalHolder.quantityView.setText(String.valueOf(cartVariants.get(k).getWeightWiseQty()));

                                        }

                                    }
                                }

                                rateDialog.dismiss();
                            }

                        } else {
                            Toast.makeText(context, "Select the at least one quatity", Toast.LENGTH_SHORT).show();
                            Log.d("ProductAdapter1", "templist null====");
                            finalHolder.quantityView.setText(String.valueOf(variant.getWeightWiseQty()));
                            rateDialog.dismiss();
                        }

                        // Dismisses in every case, including an empty cart, where the branch above
                        // does not.
                        rateDialog.dismiss();


                    }
                });

                rateDialog.show();

            }
        });

        //value and add minus and update cart
        holder.addButton.setOnClickListener(null);
        // Old listeners are cleared first, so if the lookup below throws, the recycled buttons do
        // nothing instead of acting on their previous product.
        holder.minusButton.setOnClickListener(null);

        try {
            // selectedIndex was just reset to 0, so this shows the first variant's quantity. An
            // empty or null variant list throws here, and the row then gets no button listeners.
            holder.quantityView.setText(String.valueOf(variants.get(selectedIndex).getWeightWiseQty()));

            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int quantity = 0;
                    // Loads this row's choice into the shared index, because another row may have
                    // changed it since this bind.
                    selectedIndex = chosen[0];


                    Subproduct variant = variants.get(selectedIndex);

                    finalHolder.addButton.setEnabled(true);
                    finalHolder.addButton.setClickable(true);
                    quantity = variants.get(selectedIndex).getWeightWiseQty();


                    // Example: a variant at quantity 2 with stock 3 goes to 3, is stored and added
                    // to the cart. At quantity 3 the next tap gives 4 > 3, so plus is disabled and
                    // nothing is stored. Stock 0 always disables plus.
                    int qty = quantity + 1;
                    lastAddedQuantity = qty;
                    if (variant.getStock() == 0) {
                        toast = Toast.makeText(context, "Product out of stock", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        finalHolder.addButton.setEnabled(false);
                        finalHolder.addButton.setClickable(false);
                    }
                    else if (qty > (products.get(position).getSubproducts().get(selectedIndex).getStock())) {
                        toast = Toast.makeText(context, "Sorry ,You can’t add more of this item.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        finalHolder.addButton.setEnabled(false);
                        finalHolder.addButton.setClickable(false);

                    } else {
                        finalHolder.addButton.setEnabled(true);
                        finalHolder.addButton.setClickable(true);


                        quantity = qty;

                        finalHolder.quantityView.setText(String.valueOf(qty));

                        toast = Toast.makeText(context, "Item added to cart", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // The new quantity is stored on the row's product before addToCart, which
                        // reads it from item's variants when it updates the saved cart.
                        variants.get(selectedIndex).setWeightWiseQty(qty);

                        addToCart(item, variants.get(selectedIndex));
                    }


                }

            });


            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int quantity = 0;
                    selectedIndex = chosen[0];

                    // The quantity falls by one but never below 0: 2 becomes 1 with the removal
                    // toast, while 1 or 0 becomes 0 with no toast.
                    if (variants.get(selectedIndex).getWeightWiseQty() > 1) {
                        quantity = variants.get(selectedIndex).getWeightWiseQty() - 1;
                    }
                    // Any minus tap re-enables plus; the plus handler checks stock again on its
                    // next tap.
                    finalHolder.addButton.setEnabled(true);
                    finalHolder.addButton.setClickable(true);
                    finalHolder.quantityView.setText(String.valueOf(quantity));

                    if (quantity > 0) {
                        Toast.makeText(context, "Item removed from cart", Toast.LENGTH_SHORT).show();
                    }

                    variants.get(selectedIndex).setWeightWiseQty(quantity);

                    // updateCart only changes a product already in the saved cart; it never adds
                    // one.
                    updateCart(item, variants.get(selectedIndex));


                }
            });


        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();


        } catch (Exception e) {
            e.printStackTrace();

        }


        // The title and the image both open the detail screen for this row's product.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openProductDetail(item);
            }
        });
        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProductDetail(item);

            }
        });


        return convertView;
    }

    /**
     * Reads the saved cart back and merges the row into it. A cart product with the variant's
     * product id gets the new quantity on its variant with the same id, taken from the same index
     * of item's variants, which relies on both lists sharing one order. Otherwise item is
     * appended, and an empty cart simply gets item. The result is saved, its product count is sent
     * to the listener and the badge is redrawn.
     */
    private void addToCart(Product item, Subproduct variant) {
        long id=variant.getId();
        double price=variant.getPrice();
        if (cartProducts != null) {
            if (cartProducts.size() > 0) {
                cartProducts.clear();
                cartProducts = preferenceHelper.getAllProducts(context);

                for (int j = 0; j < cartProducts.size(); j++) {
                    if (cartProducts.get(j).getId() ==  variant.getProductId()) {
                        Log.d("ProductAdapter1", "PRODUCT SAME "+cartProducts.get(j).getId()+ variant.getProductId());
                        List<Subproduct> variants = item.getSubproducts();
                        List<Subproduct> cartVariants = cartProducts.get(j).getSubproducts();

                        for (int k = 0; k < cartVariants.size(); k++) {

                            if (variant.getId() == cartVariants.get(k).getId()) {
                                Log.d("ProductAdapter1", "UPDATE PRODUCT WITH QUANTITY: "+variants.get(k).getWeightWiseQty());
                                cartVariants.get(k).setWeightWiseQty(variants.get(k).getWeightWiseQty());
                            }
                        }
                    } else {
                        // This branch runs for every cart product with a different id, so
                        // containsProduct keeps item from being appended more than once.
                        if (!containsProduct(cartProducts, variant.getProductId())){
                            cartProducts.add(item);
                            Log.d("ProductAdapter1", "ADD ANOTHER PRODUCT========= "+cartProducts.size());
                         }else {
                            Log.d("ProductAdapter1", "DO NOTHING");

                        }
                    }
                }
            } else {
                cartProducts.add(item);
                Log.d("ProductAdapter1", "ADD FIRST PRODUCT "+cartProducts.size());
            }
            Log.d("ProductAdapter1", "SET IN PREFENCE PRODUCT "+cartProducts.size());
            Log.d("ProductAdapter1", "SET IN PREFENCE----"+cartProducts.toString());
            preferenceHelper.saveAllProducts(context, cartProducts);
        }
        listener.onCartCountChanged(cartProducts.size());
        updateCartBadge();
    }

    /**
     * Linear scan by product id. Returns false for an empty list and throws on a null list.
     */
    public static boolean containsProduct(List<Product> productList, long id) {
        for (Product product : productList) {
            if (product.getId() == id) {
                return true;
            }
        }

        return false;
    }


    /**
     * Replaces the fragment container with a ProductDetailFragment that receives the product
     * serialized under DETAIL_PRODUCT, and adds it to the back stack so Back returns here. A new
     * transaction is started each time, because a FragmentTransaction can be committed only once.
     * With a context that is not a FragmentActivity, nothing happens.
     */
    private void openProductDetail(Product product) {
        if (context instanceof FragmentActivity) {
            FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();

            Fragment productDetailFragment = new ProductDetailFragment();
            Bundle data = new Bundle();//create bundle instance
            data.putSerializable("DETAIL_PRODUCT", product);//put product to pass with a key value
            productDetailFragment.setArguments(data);//Set bundle data to fragment
            fragmentTransaction.replace(R.id.fragment_container, productDetailFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();


        }
    }

    /**
     * Rewrites the saved cart after a minus tap: the cart product with the variant's product id
     * gets the quantity on its variant with the same id, taken from the same index of item's
     * variants. removeZeroStockProducts runs on the list before saving, and then the listener and
     * badge get the new size. Any exception, for example a null cartProducts at the first clear,
     * is printed and the count is not sent.
     */
    private void updateCart(Product item, Subproduct variant) {

        try {

            cartProducts.clear();


            cartProducts = preferenceHelper.getAllProducts(context);


            if (cartProducts != null) {
                if (cartProducts.size() > 0) {

                    for (int j = 0; j < cartProducts.size(); j++) {
                        if (cartProducts.get(j).getId() == variant.getProductId()) {
                            List<Subproduct> variants = item.getSubproducts();
                            List<Subproduct> cartVariants = cartProducts.get(j).getSubproducts();

                            for (int k = 0; k < cartVariants.size(); k++) {
                                if (variant.getId() == cartVariants.get(k).getId()) {
                                    Log.d("ProductAdapter1", "UPDATE PRODUCT WITH QUANTITY: "+variants.get(k).getWeightWiseQty());
                                    cartVariants.get(k).setWeightWiseQty(variants.get(k).getWeightWiseQty());
                                }
                            }
                        } else {
                            Log.d("ProductAdapter1", "NO ANOTHER PRODUCT ");

                        }

                    }

                } else {
                    Log.d("ProductAdapter1", "NO QUANTITY ");

                }

                Log.d("ProductAdapter1", "SET IN PREFERENCE PRODUCT  tempProductList"+ cartProducts.size());
                preferenceHelper.removeZeroStockProducts(cartProducts);

                preferenceHelper.saveAllProducts(context, cartProducts);

            }


            listener.onCartCountChanged(cartProducts.size());
            updateCartBadge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the badge layout into the cart menu item's action view on every call, then sets the
     * count to the number of products in the saved cart. The count is 0 when the local list is
     * null or reading fails, and the badge stays visible even at 0.
     */
    private void updateCartBadge() {
        MenuItem menuItem = menu.findItem(R.id.action_cart);
        MenuItemCompat.setActionView(menuItem, R.layout.bage_count_set);
        RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(menuItem);
        TextView textViewCount = badgeLayout.findViewById(R.id.actionbar_notifcation_textview);
        textViewCount.setVisibility(View.VISIBLE);
        try {


            if (cartProducts != null) {

                textViewCount.setVisibility(View.VISIBLE);

                // Reads the stored cart again, so the badge matches what was just saved and not
                // the in-memory list.
                cartProducts = preferenceHelper.getAllProducts(context);
                int sizeOfList = cartProducts.size();

                if (sizeOfList > 0) {
                    textViewCount.setText(sizeOfList + "");
                } else {
                    textViewCount.setVisibility(View.VISIBLE);
                    textViewCount.setText("" + 0);
                }
            } else {
                textViewCount.setText("" + 0);
                textViewCount.setVisibility(View.VISIBLE);
            }


            MenuItemCompat.getActionView(menuItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Casts the context, so a context that is not a FragmentActivity throws here
                    // on tap. The cart screen replaces the container with no back-stack entry.
                    FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, new CartFragment());
                    transaction.commit();
                }
            });


        } catch (Exception e) {
            Log.d("ProductAdapter1", "printStackTrace------------");
            textViewCount.setVisibility(View.VISIBLE);
            textViewCount.setText("" + 0);
            e.printStackTrace();
        }

    }


    /**
     * Implemented by the hosting context. It receives the number of products in the cart list
     * after each add or minus.
     */
    public interface CartCountListener {
        void onCartCountChanged(int count);
    }

    //search method
    public void filterProducts(String charText) {

        // Case-insensitive substring match on product name against the full list; empty text
        // restores every product. products is cleared in place, so the list given to the
        // constructor changes too, and a null charText throws.
        charText = charText.toLowerCase(Locale.getDefault());
        products.clear();
        if (charText.length() == 0) {
            products.addAll(allProducts);
        } else {
            for (Product product : allProducts) {
                if (product.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    products.add(product);
                }
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Caches a row's views in the view's tag, so that recycled rows skip the findViewById lookups.
     */
    private class ProductViewHolder {

        public BoldTextView title;
        public ImageView addButton;
        public ImageView minusButton;
        public ImageView productImage;
        public CustomTextView quantityView;
        public CustomTextView offerView;
        public LinearLayout offerLayout;
        ImageView rateIcon;
        CustomTextView priceView;

    }
}
