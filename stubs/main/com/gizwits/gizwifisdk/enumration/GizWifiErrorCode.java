// Stand-in for the Gizwits SDK's GizWifiErrorCode (com.gizwits.gizwifisdk, not served by any
// registry): the result codes the stand-in cloud answers with (numbers are the stand-in's own).
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
	GIZ_SDK_SUCCESS(0),
	GIZ_SDK_CONNECTION_ERROR(1),
	GIZ_SDK_CONNECTION_TIMEOUT(2),
	GIZ_SDK_HTTP_SERVER_NO_ANSWER(3),
	GIZ_SDK_HTTP_REQUEST_FAILED(4),
	GIZ_SDK_DEVICE_CONFIG_IS_RUNNING(5),
	GIZ_SDK_DEVICE_CONFIG_TIMEOUT(6),
	GIZ_SDK_DEVICE_NOT_SUBSCRIBED(7),
	GIZ_OPENAPI_TOKEN_INVALID(8),
	GIZ_OPENAPI_TOKEN_EXPIRED(9),
	GIZ_OPENAPI_USERNAME_PASSWORD_ERROR(10),
	GIZ_OPENAPI_USERNAME_UNAVAILABLE(11),
	GIZ_OPENAPI_DEVICE_NOT_FOUND(12),
	GIZ_OPENAPI_DEVICE_OFFLINE(13);

	private final int result;

	GizWifiErrorCode(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}
}
