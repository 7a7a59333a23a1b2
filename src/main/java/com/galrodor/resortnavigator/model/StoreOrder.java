package com.galrodor.resortnavigator.model;

import com.galrodor.resortnavigator.store.CheckoutActivity;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A placed order: the cart items, the total, how it is paid and who placed it. Copies are written
 * to the user's orders, the community's orders and its email-queue under the order number.
 */
@IgnoreExtraProperties
public class StoreOrder {
    private String createdBy;
    private double price;
    private long orderTime;
    /**
     * Never null, since order lists read its size.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    /**
     * Firebase stores an enum by its constant's name. Renaming a constant of PaymentMethods means
     * records written under the old name no longer match.
     */
    private CheckoutActivity.PaymentMethods paymentType;
    private String site;
    /**
     * The site pin, or the passcode of a bank e-transfer.
     */
    private String pin;
    private boolean emailReceipt;
    private String additionalInfo;
    /**
     * The order number is the database key; it is only here if a record carries it.
     */
    private String orderNumber;
    /**
     * Set by staff: 0 open, 1 cancelled, 2 completed. Open orders are those ending at 0.
     */
    private int completed;

    /**
     * Firebase's mapper builds orders through this constructor; cartItems still starts as an empty
     * list from its initializer.
     */
    public StoreOrder() { }

    /**
     * An order paid with a site and pin, or with an e-transfer passcode in place of the pin.
     */
    public StoreOrder(String uid, double price, long orderTime, List<CartItem> cartItems,
                      CheckoutActivity.PaymentMethods paymentType, String site, String pin,
                      boolean emailReceipt, String additionalInfo) {
        // The shorter constructor leaves site and pin null; they are set here afterwards.
        this(uid, price, orderTime, cartItems, paymentType, emailReceipt, additionalInfo);
        this.site = site;
        this.pin = pin;
    }

    public StoreOrder(String uid, double price, long orderTime, List<CartItem> cartItems,
                      CheckoutActivity.PaymentMethods paymentType, boolean emailReceipt,
                      String additionalInfo) {
        this.createdBy = uid;
        this.price = price;
        this.orderTime = orderTime;
        // Goes through the setter so a null list becomes an empty one, keeping cartItems non-null.
        setCartItems(cartItems);
        this.paymentType = paymentType;
        this.emailReceipt = emailReceipt;
        this.additionalInfo = additionalInfo;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public List<CartItem> getCartItems() {
        // The list itself, not a copy.
        return cartItems;
    }

    public void setCartItems(List<CartItem> cartItems) {
        // Null becomes a new empty list, so getCartItems never returns null. A non-null list is
        // kept as given, not copied.
        this.cartItems = cartItems == null ? new ArrayList<>() : cartItems;
    }

    public CheckoutActivity.PaymentMethods getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(CheckoutActivity.PaymentMethods paymentType) {
        this.paymentType = paymentType;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public boolean getEmailReceipt() {
        return emailReceipt;
    }

    public void setEmailReceipt(boolean emailReceipt) {
        this.emailReceipt = emailReceipt;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }
}
