package com.app.elogin;

public class AuthConfigFactory {
}
