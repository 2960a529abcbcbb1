/*
 * Singleton bridge that sends messages to a named Unity GameObject through
 * UnityPlayer.UnitySendMessage, wrapping most payloads in a JSON envelope whose "type" field is
 * "void", "json" or "message". Until setmU3DObjectName receives a non-empty name, the callUnity3D
 * overloads and callUnity3DRestoreFailed queue A2UMSG entries in mA2UMSG instead of sending.
 * Setting the name replays that queue in order through the one-, JSONObject- and String-argument
 * overloads. callUnity3DNative bypasses both the queue and the envelope. The string constants are
 * Unity-side handler names passed as the method argument.
 */
package com.garlavel.libmediation.bridge;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Android2Unity {
    public static final String UNITY_METHOD_SAVE_TO_ALBUM_RESULT = "HandleSaveToAlbumResult";
	public static final String UNITY_METHOD_STORAGE_SAVE_SUCCESS = "HandleStorageSaveSuccess";
	public static final String UNITY_METHOD_STORAGE_SAVE_FAILED = "HandleStorageSaveFailed";
	public static final String UNITY_METHOD_SAVE_SUCCESS = "HandleSaveSuccess";
	public static final String UNITY_METHOD_SAVE_FAILED = "HandleSaveFailed";
	public static final String UNITY_METHOD_SYNCSUCCESS = "HandleStorageSuccess";
	public static final String UNITY_METHOD_BINDSUCCESS = "HandleBindingSuccess";
	public static final String UNITY_METHOD_FB_LOGINSUCCESS = "HandleFBLoginSuccess";
	public static final String UNITY_METHOD_LOGINSUCCESS = "HandleLoginSuccess";
	public static final String UNITY_METHOD_SYNCFAILED = "HandleStorageFailed";
	public static final String UNITY_METHOD_BINDFAILED = "HandleBindingFailed";
	public static final String UNITY_METHOD_LOGINFAILED = "HandleLoginFailed";
	public static final String UNITY_METHOD_PURCHASESUCCESS = "HandleIABPositive";
	public static final String UNITY_METHOD_PURCHASESUCCESS_INFO = "HandleIABPositiveInfo";
	public static final String UNITY_METHOD_PAY_SUCCESS = "HandleIABPaySuccessAction";
	public static final String UNITY_METHOD_PURCHASEFAILED = "HandleIABNegative";
	public static final String UNITY_METHOD_ADSCALLBACK = "HandleAdsResult";
	public static final String UNITY_METHOD_VERIFYDKEYSUCCESS = "HandleCDKEYSuccess";
	public static final String UNITY_METHOD_VERIFYDKEYFAILED = "HandleCDKeyFailed";
	public static final String UNITY_METHOD_CERTIFICATION_AGE = "HandleCertificationSuccess";
	public static final String UNITY_METHOD_QUERYRESULT = "HandleIABQueryResult";
	public static final String UNITY_METHOD_TIMERESULT = "HandleTimeResult";
	public static final String UNITY_METHOD_DELETEDATA = "HandleDeleteDataResult";
	public static final String UNITY_METHOD_NOTIFICATION_AUTHORIZE_COMPLETE = "HandleNotificationAuthorizeComplete";
	public static final String UNITY_METHOD_NOTIFICATION_TRIGGERED = "HandleNotificationTriggered";

	/**
	 * Records which callUnity3D overload replays a queued message.
	 */
	public enum A2UMSGTYPE {
		TVOID, RDATA, MESSAGE
	};

	/**
	 * A deferred call; each constructor sets the type that matches the payload field it fills.
	 */
	public static class A2UMSG {
		public String method;
		public A2UMSGTYPE mA2UMSGTYPE = A2UMSGTYPE.TVOID;
		public JSONObject rdata = null;
		public String msg = null;

		public A2UMSG(String method) {
			this.method = method;
			mA2UMSGTYPE = A2UMSGTYPE.TVOID;
		}

		public A2UMSG(String method, JSONObject rdata) {
			this.method = method;
			this.rdata = rdata;
			mA2UMSGTYPE = A2UMSGTYPE.RDATA;
		}

		public A2UMSG(String method, String msg) {
			this.method = method;
			this.msg = msg;
			mA2UMSGTYPE = A2UMSGTYPE.MESSAGE;
		}
	}

	/**
	 * Holder idiom: the instance is created when instance() first touches this class, and the JVM
	 * makes that class initialization thread-safe.
	 */
	private static class Singleton {
		private static Android2Unity instance = new Android2Unity();
	}

	/**
	 * Empty means no target is known yet; every queueing path tests length() < 1.
	 */
	protected String mU3DObjectName = "";
	/**
	 * FIFO of calls made before the name was set, drained by setmU3DObjectName.
	 */
	protected List<A2UMSG> mA2UMSG = new ArrayList<A2UMSG>();

	private Android2Unity() {
	}

	public static Android2Unity instance() {
		return Singleton.instance;
	}

	/**
	 * name must be non-null because length() is called on it; an empty name only clears the target
	 * and leaves the queue intact.
	 */
	public void setmU3DObjectName(String name) {
		mU3DObjectName = name;
		if (name.length() > 0) {
			// flush messages queued before the Unity object name was known
			while (mA2UMSG.size() > 0) {
				// Removing the head before dispatch is needed because the name is now non-empty,
				// so each replay sends rather than re-queues, which lets the loop end.
				A2UMSG msg = mA2UMSG.get(0);
				mA2UMSG.remove(0);
				if (msg.mA2UMSGTYPE == A2UMSGTYPE.TVOID) {
					this.callUnity3D(msg.method);
				} else if (msg.mA2UMSGTYPE == A2UMSGTYPE.RDATA) {
					this.callUnity3D(msg.method, msg.rdata);
				} else if (msg.mA2UMSGTYPE == A2UMSGTYPE.MESSAGE) {
					this.callUnity3D(msg.method, msg.msg);
				}
			}
		}
	}

	public void callUnity3D(String method) {
		if (mU3DObjectName.length() < 1) {
			mA2UMSG.add(new A2UMSG(method));
		} else {
			try {
				JSONObject data = new JSONObject();
				data.put("type", "void");
				UnityPlayer.UnitySendMessage(mU3DObjectName, method, data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void callUnity3DRestoreFailed(String method) {
		if (mU3DObjectName.length() < 1) {
			// Queued as a plain TVOID entry, so a replay goes through callUnity3D(method) and
			// carries only {"type":"void"}.
			mA2UMSG.add(new A2UMSG(method));
		} else {
			try {
				JSONObject data = new JSONObject();
				data.put("type", "void");
				// isRestore is sent as the string "true", not a JSON boolean.
				data.put("isRestore", "true");
				UnityPlayer.UnitySendMessage(mU3DObjectName, method, data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void callUnity3D(String method, JSONObject jsdata) {
		if (mU3DObjectName.length() < 1) {
			mA2UMSG.add(new A2UMSG(method, jsdata));
		} else {
			try {
				JSONObject data = new JSONObject();
				data.put("type", "json");
				data.put("data", jsdata);
				UnityPlayer.UnitySendMessage(mU3DObjectName, method, data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void callUnity3D(String method, JSONObject jsdata1, JSONObject jsdata2) {
		if (mU3DObjectName.length() < 1) {
			// Before a name is set, the pair is stored as two RDATA entries; a replay sends two
			// separate calls, each shaped {"type":"json","data":...}, not one call with d1 and d2.
			mA2UMSG.add(new A2UMSG(method, jsdata1));
			mA2UMSG.add(new A2UMSG(method, jsdata2));
		} else {
			try {
				JSONObject data = new JSONObject();
				data.put("type", "json");
				data.put("d1", jsdata1);
				data.put("d2", jsdata2);
				UnityPlayer.UnitySendMessage(mU3DObjectName, method, data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void callUnity3D(String method, String msg) {
		// freeRestore defaults to the empty string.
		callUnity3D(method, msg, "");
	}

	public void callUnity3DNative(String method, String msg) {
		// No queueing and no envelope: msg is sent unchanged, using whatever name is currently
		// set, even an empty one.
		UnityPlayer.UnitySendMessage(mU3DObjectName, method, msg);
	}
	public void callUnity3D(String method, String msg, String freeRestore) {
		if (mU3DObjectName.length() < 1) {
			// The replay goes through callUnity3D(method, msg), so any freeRestore given here
			// becomes "" on replay.
			mA2UMSG.add(new A2UMSG(method, msg));
		} else {
			try {
				JSONObject data = new JSONObject();
				data.put("type", "message");
				data.put("msg", msg);
				data.put("freeRestore", freeRestore);
				UnityPlayer.UnitySendMessage(mU3DObjectName, method, data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void callUnity3D(String method, JSONArray jsn) {
		if (mU3DObjectName.length() < 1) {
			// Queued as the array's string form, so a replayed ["a"] arrives as "msg":"[\"a\"]", a
			// string, where a direct send nests the array itself.
			mA2UMSG.add(new A2UMSG(method, jsn.toString()));
		} else {
			try {
				JSONObject data = new JSONObject();
				data.put("type", "message");
				data.put("msg", jsn);
				UnityPlayer.UnitySendMessage(mU3DObjectName, method, data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Goes through callUnity3D(method, JSONObject), so it is queued like other calls and arrives
	 * as {"type":"json","data":{"adType":...,"adEvent":...,"adPlatform":...,"adRevenue":...}}.
	 */
	public void callUnity3DAdsCallback(String type, String result, String adPlatform, double adRevenue) {
		try {
			JSONObject data = new JSONObject();
			data.put("adType", type);
			data.put("adEvent", result);
			data.put("adPlatform", adPlatform);
			data.put("adRevenue", adRevenue);
			callUnity3D(UNITY_METHOD_ADSCALLBACK, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void callUnity3DAdsCallback(String type, String result) {
		// Defaults to an empty platform and a revenue of 0.
		callUnity3DAdsCallback(type, result, "", 0);
	}
}
