package com.app.model.protocol;

public class CommentOptionListP extends BaseProtocol {
}
