package com.app.model.protocol.bean;

public class Product {


    public static class GuideInfo extends com.app.model.protocol.bean.GuideInfo {
    }
}
