/*
 * A mutable record filled through setters after default construction. Only amount,
 * benificial_type, validity and user_id have getters; contact, created_at and order_id can only be
 * set.
 */
package app.peltabex.shopping.model;

/**
 * One referral-points entry. KnowFromActivity and FeedbackActivity reuse it for plain options:
 * amount then holds the message text and order_id the option id.
 */
public class ReferPoints {
    private String amount;
    private String benificial_type;
    private String contact;
    private String created_at;
    private String validity;
    private String order_id;
    private String user_id;

    /**
     * Returns whatever string was last set here, whether a points amount or an option's message
     * text.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBenificial_type() {
        return benificial_type;
    }

    public void setBenificial_type(String benificial_type) {
        this.benificial_type = benificial_type;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getValidity() {
        return validity;
    }

    /**
     * Validity is kept as the string given, with no date parsing or checking.
     */
    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUser_id() {
        return user_id;
    }
}
