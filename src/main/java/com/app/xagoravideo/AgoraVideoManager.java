package com.app.xagoravideo;

public class AgoraVideoManager {
}
