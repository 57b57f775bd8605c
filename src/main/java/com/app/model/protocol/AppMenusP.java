package com.app.model.protocol;

public class AppMenusP extends BaseProtocol {
}
