package com.app.controller;

public class DialogManager {
}
