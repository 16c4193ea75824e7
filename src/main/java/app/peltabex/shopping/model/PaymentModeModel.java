/*
 * An immutable pair of payment type and details, set once by the constructor and only read
 * afterwards, since there are no setters.
 */
package app.peltabex.shopping.model;

/**
 * One payment mode shown by PaymentModeAdaptor.
 */
public class PaymentModeModel {
    private String paymentType;
    private String payment_details;

    public PaymentModeModel(String paymentType, String payment_details) {
        this.paymentType = paymentType;
        this.payment_details = payment_details;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPayment_details() {
        return payment_details;
    }
}
