package com.app.beauty;

public class LiveModel {
}
