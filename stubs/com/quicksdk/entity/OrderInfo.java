// Stand-in for QuickSDK's OrderInfo (the sign-in and billing SDK is not rebuilt here): an order that the game asks to pay.
package com.quicksdk.entity;

/**
 * Holds an order's fields through plain setters that check nothing; only the CP order ID and the
 * extras parameters can be read back.
 */
public class OrderInfo
{
    private String goodsName;
    private String goodsID;
    private String goodsDesc;
    private String quantifier;
    private String cpOrderID;
    private String callbackUrl;
    private String extrasParams;
    private double price;
    private double amount;
    private int count;

    public void setGoodsName(String value)
    {
        goodsName = value;
    }

    public void setGoodsID(String value)
    {
        goodsID = value;
    }

    public void setGoodsDesc(String value)
    {
        goodsDesc = value;
    }

    public void setQuantifier(String value)
    {
        quantifier = value;
    }

    public void setCpOrderID(String value)
    {
        cpOrderID = value;
    }

    public String getCpOrderID()
    {
        return cpOrderID;
    }

    public void setCallbackUrl(String value)
    {
        callbackUrl = value;
    }

    public void setExtrasParams(String value)
    {
        extrasParams = value;
    }

    public String getExtrasParams()
    {
        return extrasParams;
    }

    public void setPrice(double value)
    {
        price = value;
    }

    public void setAmount(double value)
    {
        amount = value;
    }

    public void setCount(int value)
    {
        count = value;
    }
}
