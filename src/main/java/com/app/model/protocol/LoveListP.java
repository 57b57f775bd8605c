package com.app.model.protocol;

public class LoveListP extends BaseProtocol {
}
