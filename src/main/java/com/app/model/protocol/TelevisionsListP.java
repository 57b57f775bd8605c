package com.app.model.protocol;

public class TelevisionsListP extends BaseProtocol {
}
