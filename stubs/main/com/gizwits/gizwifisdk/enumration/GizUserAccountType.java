// Stand-in for the Gizwits SDK's GizUserAccountType (com.gizwits.gizwifisdk, not served by any registry): account kinds for registration.
package com.gizwits.gizwifisdk.enumration;

public enum GizUserAccountType {
	GizUserNormal
}
