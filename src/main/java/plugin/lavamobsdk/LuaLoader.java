/*
 * Exposes a mobile SDK to Lua scripts in a Corona app as a module of named functions, registered
 * when the module is loaded through invoke. Each Lua-facing method reads its arguments from the
 * Lua stack, looks up the current Corona activity, and then either answers at once or posts the
 * SDK call to the Android UI thread. SDK results arrive in callbacks that build a Lua event table
 * and pass it to executeAsyncRunnable, which moves the work onto the Corona runtime thread and
 * dispatches it to the one listener stored by init. Because every asynchronous event goes to that
 * one listener, init must run first for any callback to reach Lua, and onExiting releases that
 * listener.
 */
package plugin.lavamobsdk;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.lavamob.AlertMessage;
import com.lavamob.AlertMessageCallback;
import com.lavamob.Callback;
import com.lavamob.GetFriendListCallback;
import com.lavamob.GetItemsDetailCallback;
import com.lavamob.GetSubscriptionItemsStatusCallback;
import com.lavamob.GoogleBillingItem;
import com.lavamob.GoogleBillingSubscriptionItemStatus;
import com.lavamob.GoogleUser;
import com.lavamob.LavamobSdk;
import com.lavamob.LavamobSdkListener;
import com.lavamob.Log;
import com.lavamob.LoginCallback;
import com.lavamob.PurchaseCallback;
import com.lavamob.ShareCallback;
import com.lavamob.SubscribeCallback;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves as the module loader through JavaFunction and as a runtime listener so it can drop its
 * listener reference when the runtime exits.
 */
public class LuaLoader implements JavaFunction, CoronaRuntimeListener{
	/**
	 * Used twice: init checks that argument 4 is a listener for this event name, and onAddCoin
	 * events are created under it.
	 */
	private static final String EVENT_NAME = "onAddCoin";
	/**
	 * Registry reference to the Lua listener that receives every event this class dispatches,
	 * whatever its name. It stays REFNIL until init receives a listener and returns to REFNIL in
	 * onExiting, and executeAsyncRunnable drops all events while it is REFNIL.
	 */
	private int fListener = CoronaLua.REFNIL;
	/**
	 * Callback from the last lobby alert found by getLobbyAlertMessage, or null if that call found
	 * none. runAlertMessageCallback runs it on request.
	 */
	private AlertMessageCallback alertMessageCallback;
	
	/**
	 * A unit of work given the runtime's LuaState at the time it runs on the Corona runtime
	 * thread, not the state captured when it was queued.
	 */
	private interface AsyncRunnable {
	    void run(LuaState lua);
	}
	
	/**
	 * Registering here is what makes onExiting run when the runtime shuts down.
	 */
	public LuaLoader() {
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called by require; builds the table of Lua-visible functions, each wrapper pairing a Lua
	 * name with one of the methods below.
	 */
	@Override
	public int invoke(LuaState L) {
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
			new InitWrapper(),
			new ShowOfferWallWrapper(),
			new SetUidWrapper(),
			new HasInterstitialAdsWrapper(),
			new ShowInterstitialAdsWrapper(),
			new GetLobbyAlertMessageWrapper(),
			new RunAlertMessageCallbackWrapper(),
			new LoginGoogleGameWrapper(),
			new LogoutGoogleGameWrapper(),
			new UnlockGoogleGameAchievementWrapper(),
			new SubmitScoreToGoogleGameWrapper(),
			new ShowGoogleGameLeaderboardWrapper(),
			new ShowGoogleGameAchievementWrapper(),
			new IsGoogleGameConnectedWrapper(),
			new GetGoogleGameFriendListWrapper(),
			new PurchaseWithGoogleBillingWrapper(),
			new GetItemsDetailWithGoogleBillingWrapper(),
			new AddNotificationTaskWrapper(),
			new RemoveNotificationTaskWrapper(),
			new ContactCSWrapper(),
			new ShareMessageWrapper(),
			new SubscribeWithGoogleBillingWrapper(),
			new GetSubscriptionItemsStatusWithGoogleBillingWrapper(),
			new GetDeviceIdWrapper(),
			new ShowToastWrapper(),
			new GetOfferCountWrapper(),
			new HasRewardedAdsWrapper(),
			new ShowRewardedAdsWrapper(),
			new HasRewardedInterstitialAdsWrapper(),
			new ShowRewardedInterstitialAdsWrapper(),
			new ReviewAppWrapper(),
			new RequestNotificationPermissionWrapper(),
			new HasBannerAdsWrapper(),
			new ShowBannerAdsWrapper(),
			new GetFilledAdsEstimatedValueWrapper(),
			new LogEventWrapper()
		};
		// require passes the module name as the first argument, so the module table is registered
		// under whatever name the script required.
		String libName = L.toString(1);
		// JNLua's register leaves the module table on the stack, and returning 1 hands that table
		// back to require.
		L.register(libName, luaFunctions);
		return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime runtime) {
	}

	@Override
	public void onStarted(CoronaRuntime runtime) {
	}

	@Override
	public void onResumed(CoronaRuntime runtime) {
	}

	@Override
	public void onSuspended(CoronaRuntime runtime) {
	}

	/**
	 * Frees the listener's registry slot and resets the field, so events that arrive after
	 * shutdown are skipped by the REFNIL check in executeAsyncRunnable.
	 */
	@Override
	public void onExiting(CoronaRuntime runtime) {
		LuaState L = runtime.getLuaState();
		CoronaLua.deleteRef(L, fListener);
		fListener = CoronaLua.REFNIL;
	}

	/**
	 * Expects app key, secret and language strings in arguments 1 to 3 and a listener in argument
	 * 4. It returns no values to Lua; the SDK is started later on the UI thread.
	 */
	public int init(final LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		// With no activity, nothing is stored and the SDK is not started, so later events have no
		// listener and are dropped.
		if (activity == null) {
			return 0;
		}
		final String appKey = L.toString(1);
		final String secret = L.toString(2);
		final String lang = L.toString(3);

		// fListener is set only when argument 4 passes the isListener check; otherwise it keeps
		// its earlier value.
		if (CoronaLua.isListener(L, 4, EVENT_NAME)) {
			fListener = CoronaLua.newRef(L, 4);
		}

		// Keep a registry reference to the listener so the SDK can query it synchronously
        L.pushValue(4);
        // ref pops the value pushed just before it and returns an integer key, which getCoin and
        // getWinRate later use to fetch the function straight from the registry.
        final int luaFunctionReferenceKey = L.ref(LuaState.REGISTRYINDEX);
        
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listener object gives the SDK one push path (onAddCoin) and two pull paths
				// (getCoin, getWinRate) that call into Lua and return a value at once.
				LavamobSdk.init(activity, appKey, secret, lang, new LavamobSdkListener(){
					@Override
					public void onAddCoin(final int coin) {
						// The coin amount reaches Lua as an event named after EVENT_NAME with a
						// "coin" field, for example { name = "onAddCoin", coin = 50 }.
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									CoronaLua.newEvent(L, EVENT_NAME);
									L.pushInteger(coin);
									L.setField(-2, "coin");
									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}

					// Calls the stored Lua function with a one-field table { name = "getCoin" }
					// and returns its first result as a number. If the function returns 12, the
					// result is 12.0; a result Lua cannot convert to a number gives 0. A missing
					// listener or any exception also gives 0.
					@Override
					public double getCoin() {
						double value = 0;
						if (fListener != CoronaLua.REFNIL) {
							try {
								L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

								L.newTable();
								L.pushString("getCoin");
								L.setField(-2, "name");
								// One argument (the table) and one result, so after the call the
								// result is the only new value on the stack and is read from the
								// top and then popped.
								L.call(1, 1);
			
								int top = L.getTop();
								value = L.toNumber(top);
								L.pop(1);
							} catch (Exception e) {
							}
						}
						return value;
					}

					// Works like getCoin but sends { name = "getWinRate" }; the listener tells the
					// two queries apart by the name field. Failure or no listener gives 0.
					@Override
					public double getWinRate() {
						double value = 0;
						if (fListener != CoronaLua.REFNIL) {
							try {
								L.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);

								L.newTable();
								L.pushString("getWinRate");
								L.setField(-2, "name");
								L.call(1, 1);
			
								int top = L.getTop();
								value = L.toNumber(top);
								L.pop(1);
							} catch (Exception e) {
							}
						}
						return value;
					}
				});
			}
		});

		return 0;
	}
	
	/**
	 * Only posts the call to the UI thread; it returns nothing to Lua and sends no event.
	 */
	public int showOfferWall(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.showOfferWall(activity);
			}
		});

		return 0;
	}

	/**
	 * Runs on the calling thread and returns one boolean to Lua. With no activity it returns no
	 * values, so the Lua caller sees nil.
	 */
	public int hasInterstitialAds(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		String placement = L.toString(1);

		L.pushBoolean(LavamobSdk.hasInterstitialAd(activity, placement));
		return 1;
	}

	/**
	 * Argument 1 is the placement. When the SDK reports that the ad finished, an event named
	 * onInterstitialAdsFinished with no extra fields goes to the listener; the callback's
	 * parameters are ignored.
	 */
	public int showInterstitialAds(final LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String placement = L.toString(1);
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.showInterstitialAd(activity, placement, new Callback(){
					@Override
					public void onFinished(Object... params) {
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									CoronaLua.newEvent(L, "onInterstitialAdsFinished");
									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}
				});
			}
		});
		return 0;
	}

	/**
	 * Reads the id while still on the Lua thread; only the captured string goes to the UI thread.
	 */
	public int setUid(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String uid = L.toString(1);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.setUid(activity, uid);
			}
		});
		return 0;
	}

	/**
	 * Argument 1 is passed to the SDK as a boolean. It always returns four strings in order: type,
	 * message, positive button text and negative button text, all empty when the SDK has no alert.
	 */
	public int getLobbyAlertMessage(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		boolean isCheck = L.toBoolean(1);
		String type = "";
		String message = "";
		String positiveButtonText = "";
		String negativeButtonText = "";

		// Cleared before the lookup so that a call finding no alert leaves no callback from an
		// earlier alert for runAlertMessageCallback to run.
		this.alertMessageCallback = null;

		AlertMessage alertMessage = LavamobSdk.getLobbyAlertMessage(activity, isCheck);
		if (alertMessage != null) {
			this.alertMessageCallback = alertMessage.getCallback();
			type = alertMessage.getType();
			message = alertMessage.getMessage();
			positiveButtonText = alertMessage.getPositiveButtonText();
			negativeButtonText = alertMessage.getNegativeButtonText();
		}

		L.pushString(type);
		L.pushString(message);
		L.pushString(positiveButtonText);
		L.pushString(negativeButtonText);
		
		return 4;
	}

	/**
	 * Returns no values; the stored callback runs later on the UI thread.
	 */
	public int runAlertMessageCallback(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) { 
			return 0;
		}

		// When getLobbyAlertMessage found no message (or was never called), this does nothing.
		// Taken now, as a later getLobbyAlertMessage may clear the field before the UI thread runs.
		final AlertMessageCallback alertMessageCallback = this.alertMessageCallback;
		if (alertMessageCallback != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alertMessageCallback.onFinished();
				}
			});
		}

		return 0;
	}

	/**
	 * Sends an onLoginGoogleGame event with result, playerID, playerName, playerAvaterURL and
	 * playerToken fields.
	 */
	public int loginGoogleGame(final LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.loginGoogleGame(activity, new LoginCallback() {
					@Override
					public void onLogin(final boolean result, final String playerID, final String playerName, final String playerAvaterURL, final String playerToken) {
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									CoronaLua.newEvent(L, "onLoginGoogleGame");

									String finalPlayerID = playerID;
									String finalPlayerName = playerName;
									String finalPlayerAvaterURL = playerAvaterURL;
									String finalPlayerToken = playerToken;
									// On failure every string field is replaced by an empty
									// string, so a Lua handler can read all five fields without
									// checking for nil.
									if (result == false) {
										finalPlayerID = "";
										finalPlayerName = "";
										finalPlayerAvaterURL = "";
										finalPlayerToken = "";
									}

									L.pushBoolean(result);
									L.setField(-2, "result");

									L.pushString(finalPlayerID);
									L.setField(-2, "playerID");

									L.pushString(finalPlayerName);
									L.setField(-2, "playerName");

									L.pushString(finalPlayerAvaterURL);
									L.setField(-2, "playerAvaterURL");

									L.pushString(finalPlayerToken);
									L.setField(-2, "playerToken");

									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}
				});
			}
		});

		return 0;
	}

	public int logoutGoogleGame(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.logoutGoogleGame(activity);
			}
		});

		return 0;
	}

	public int unlockGoogleGameAchievement(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String achievementID = L.toString(1);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.unlockGoogleGameAchievement(activity, achievementID);
			}
		});

		return 0;
	}

	/**
	 * Argument 2 is read as an integer, so the score is limited to Java int range.
	 */
	public int submitScoreToGoogleGame(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String leaderboardID = L.toString(1);
		final int score = L.toInteger(2);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.submitScoreToGoogleGame(activity, leaderboardID, score);
			}
		});

		return 0;
	}

	public int showGoogleGameAchievement(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.showGoogleGameAchievement(activity);
			}
		});

		return 0;
	}

	public int showGoogleGameLeaderboard(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.showGoogleGameLeaderboard(activity);
			}
		});

		return 0;
	}

	/**
	 * Returns one boolean to Lua, read on the calling thread.
	 */
	public int isGoogleGameConnected(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		boolean isConnected = LavamobSdk.isGoogleGameConnected(activity);
		L.pushBoolean(isConnected);
		return 1;
	}

	/**
	 * Sends an onGetFriendList event whose friendList field is an array of tables with id, name
	 * and imageUrl. A null list from the SDK becomes an empty array.
	 */
	public int getGoogleGameFriendList(final LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.getGoogleGameFriendList(activity, new GetFriendListCallback(){
					@Override
					public void onGetFriendList(final ArrayList<GoogleUser> result) {
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									Log.v("LuaLoader: GetFriendListCallback");
									CoronaLua.newEvent(L, "onGetFriendList");

									if (result != null) {
										// The array is preallocated to the list size, and its
										// stack index is saved because each per-friend table is
										// pushed above it.
										L.newTable(result.size(), 0);
										int topIndex = L.getTop();
										for (int i = 0; i < result.size(); i++) {
											GoogleUser item = result.get(i);
											L.newTable();

											L.pushString(item.getId());
											L.setField(-2, "id");

											L.pushString(item.getName());
											L.setField(-2, "name");

											L.pushString(item.getImageUrl());
											L.setField(-2, "imageUrl");

											// rawSet pops the friend table into the 1-based slot,
											// so the Java index 0 lands at friendList[1]; two
											// friends fill slots 1 and 2.
											L.rawSet(topIndex, i + 1);
										}
										// After the loop the array is again directly above the
										// event table, so index -2 targets the event.
										L.setField(-2, "friendList");
									} else {
										L.newTable(0, 0);
										L.setField(-2, "friendList");
									}

									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}
				});
			}
		});

		return 0;
	}

	/**
	 * Argument 1 must be an array of product id strings. If it is not a table, checkType throws,
	 * the exception is swallowed and the SDK is still called with an empty list.
	 */
	public int getItemsDetailWithGoogleBilling(final LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final ArrayList<String> items = new ArrayList<String>();
		try {
			L.checkType(1, LuaType.TABLE);
			int lenTable = L.length(1);
			if (lenTable > 0) {
				// Reads elements 1 to the table's length in order; each element is pushed,
				// converted with toString, added and then popped so the stack stays balanced.
				for (int i = 1; i <= lenTable; i++) {
					L.rawGet(1, i);
					L.type(-1);
					items.add(L.toString(-1));
					Log.v("items: " + L.toString(-1));
					L.pop(1);
				}
			}
		} catch (Exception e) {

		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The result arrives as an onGetItemsDetail event whose itemsDetail field is an
				// array of product tables, or an empty array when the SDK passes null.
				LavamobSdk.getItemsDetailWithGoogleBilling(activity, items, new GetItemsDetailCallback(){
					@Override
					public void onGetItemsDetail(final ArrayList<GoogleBillingItem> itemsDetail) {
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									CoronaLua.newEvent(L, "onGetItemsDetail");

									if (itemsDetail != null) {
										L.newTable(itemsDetail.size(), 0);
										int topIndex = L.getTop();
										for (int i = 0; i < itemsDetail.size(); i++) {
											GoogleBillingItem item = itemsDetail.get(i);
											L.newTable();

											L.pushString(item.getProductId());
											L.setField(-2, "productId");

											L.pushString(item.getType());
											L.setField(-2, "type");

											L.pushString(item.getPrice());
											L.setField(-2, "price");

											// The micros amount is passed to Lua as a string, not
											// as a number.
											L.pushString(item.getPriceAmountMicros());
											L.setField(-2, "priceAmountMicros");

											L.pushString(item.getPriceCurrencyCode());
											L.setField(-2, "priceCurrencyCode");

											L.pushString(item.getTitle());
											L.setField(-2, "title");

											L.pushString(item.getDescription());
											L.setField(-2, "description");

											// Each product table is popped into the next 1-based
											// slot of the array saved at topIndex.
											L.rawSet(topIndex, i + 1);
										}
										L.setField(-2, "itemsDetail");
									} else {
										L.newTable(0, 0);
										L.setField(-2, "itemsDetail");
									}

									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}
				});
			}
		});

		return 0;
	}

	/**
	 * Argument 1 is the product id; an empty string is passed as the SDK's third argument. The
	 * outcome is an onPurchase event with result, orderId and productId fields.
	 */
	public int purchaseWithGoogleBilling(final LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String productId = L.toString(1);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.purchaseWithGoogleBilling(activity, productId, "", new PurchaseCallback(){
					@Override
					public void onPurchase(final Boolean result, final String orderId, final String purchasedProductId) {
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									CoronaLua.newEvent(L, "onPurchase");

									String finalOrderId = orderId;
									String finalProductId = purchasedProductId;
									// On failure orderId and productId become empty strings, so
									// Lua always receives strings.
									if (result == false) {
										finalOrderId = "";
										finalProductId = "";
									}
									L.pushBoolean(result);
									L.setField(-2, "result");

									L.pushString(finalOrderId);
									L.setField(-2, "orderId");

									L.pushString(finalProductId);
									L.setField(-2, "productId");

									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}
				});
			}
		});

		return 0;
	}

	/**
	 * Reads id, icon, title and text as strings and the trigger time and repeat interval as
	 * integer seconds, then posts the call to the UI thread.
	 */
	public int addNotificationTask(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String id = L.toString(1);
		final String icon = L.toString(2);
		final String title = L.toString(3);
		final String text = L.toString(4);
		final int triggerTimeInSec = L.toInteger(5);
		final int repeatIntervalInSec = L.toInteger(6);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.addNotificationTask(activity, id, icon, title, text, triggerTimeInSec, repeatIntervalInSec);
			}
		});

		return 0;
	}

	public int removeNotificationTask(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String id = L.toString(1);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.removeNotificationTask(activity, id);
			}
		});

		return 0;
	}

	/**
	 * Argument 1 is an array of tables that each hold key and value fields, for example {
	 * {key="level", value="3"} }. They are collected in array order into an insertion-ordered map
	 * and sent to the SDK.
	 */
	public int contactCS(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final Map<String, String> additionalInfo = new LinkedHashMap<String, String>();
		try {
			L.checkType(1, LuaType.TABLE);
			int lenTable = L.length(1);
			if (lenTable > 0) {
				for (int i = 1; i <= lenTable; i++) {
					L.rawGet(1, i);
					
					// The element table is now on top, so getTop() addresses it; after the key is
					// popped, the element is on top again for the value lookup.
					L.getField(L.getTop(), "key");
					final String key = L.toString(-1);
					L.pop(1);
					Log.v("LuaLoader: key, " + key);

					L.getField(L.getTop(), "value");
					final String value = L.toString(-1);
					L.pop(1);
					Log.v("LuaLoader: value, " + value);

					// Pops the element table itself, leaving the stack as it was before this
					// iteration.
					L.pop(1);

					// A repeated key overwrites the earlier value but keeps the key's first
					// position in the LinkedHashMap.
					additionalInfo.put(key, value);
				}
			}
		} catch (Exception e) {
			Log.v("Catch in exception");
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.contactCS(activity, additionalInfo);
			}
		});

		return 0;
	}

	/**
	 * Arguments are title, text and image URL. The SDK's boolean outcome comes back as an onShare
	 * event with a result field.
	 */
	public int shareMessage(final LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String title = L.toString(1);
		final String text = L.toString(2);
		final String imageUrl = L.toString(3);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.shareMessage(activity, title, text, imageUrl, new ShareCallback(){
					@Override
					public void onShare(final boolean result) {
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									CoronaLua.newEvent(L, "onShare");

									L.pushBoolean(result);
									L.setField(-2, "result");

									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}
				});
			}
		});

		return 0;
	}

	/**
	 * Sends an onSubscribe event with result, secondsToExpiration, orderId and productId fields.
	 */
	public int subscribeWithGoogleBilling(final LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String productId = L.toString(1);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.subscribeWithGoogleBilling(activity, productId, new SubscribeCallback() {
					@Override
					public void onSubscribe(final Boolean result, final Integer secondsToExpiration, final String orderId, final String subscribedProductId) {
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									CoronaLua.newEvent(L, "onSubscribe");

									Integer finalSecondsToExpiration = secondsToExpiration;
									String finalOrderId = orderId;
									String finalProductId = subscribedProductId;
									// On failure the expiry becomes 0 and the ids become empty
									// strings, so every field has a value of a fixed type.
									if (result == false) {
										finalSecondsToExpiration = 0;
										finalOrderId = "";
										finalProductId = "";
									}
									L.pushBoolean(result);
									L.setField(-2, "result");

									L.pushInteger(finalSecondsToExpiration);
									L.setField(-2, "secondsToExpiration");

									L.pushString(finalOrderId);
									L.setField(-2, "orderId");

									L.pushString(finalProductId);
									L.setField(-2, "productId");

									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}
				});
			}
		});

		return 0;
	}

	/**
	 * Parses argument 1 the same way as getItemsDetailWithGoogleBilling, so a non-table argument
	 * leads to an SDK call with an empty list.
	 */
	public int getSubscriptionItemsStatusWithGoogleBilling(final LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final ArrayList<String> items = new ArrayList<String>();
		try {
			L.checkType(1, LuaType.TABLE);
			int lenTable = L.length(1);
			if (lenTable > 0) {
				for (int i = 1; i <= lenTable; i++) {
					L.rawGet(1, i);
					L.type(-1);
					items.add(L.toString(-1));
					Log.v("items: " + L.toString(-1));
					L.pop(1);
				}
			}
		} catch (Exception e) {

		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The result arrives as an onGetSubscriptionItemsStatus event whose itemsStatus
				// array holds productId, isActive and secondsToExpiration per item, or an empty
				// array when the SDK passes null.
				LavamobSdk.getSubscriptionItemsStatusWithGoogleBilling(activity, items, new GetSubscriptionItemsStatusCallback(){
					@Override
					public void onGetSubscriptionItemsStatus(final ArrayList<GoogleBillingSubscriptionItemStatus> itemsStatus) {
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									CoronaLua.newEvent(L, "onGetSubscriptionItemsStatus");

									if (itemsStatus != null) {
										L.newTable(itemsStatus.size(), 0);
										int topIndex = L.getTop();
										for (int i = 0; i < itemsStatus.size(); i++) {
											GoogleBillingSubscriptionItemStatus item = itemsStatus.get(i);
											L.newTable();

											L.pushString(item.getProductId());
											L.setField(-2, "productId");

											L.pushBoolean(item.isActive());
											L.setField(-2, "isActive");

											L.pushInteger(item.getSecondsToExpiration());
											L.setField(-2, "secondsToExpiration");

											L.rawSet(topIndex, i + 1);
										}
										L.setField(-2, "itemsStatus");
									} else {
										L.newTable(0, 0);
										L.setField(-2, "itemsStatus");
									}

									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}
				});
			}
		});

		return 0;
	}

	/**
	 * Returns one string to Lua, read on the calling thread.
	 */
	public int getDeviceId(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		String deviceId = LavamobSdk.getDeviceId(activity);
		L.pushString(deviceId);
		return 1;
	}

	public int showToast(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String message = L.toString(1);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.showToast(activity, message);
			}
		});

		return 0;
	}

	/**
	 * Returns the SDK's offer count as one integer, read on the calling thread.
	 */
	public int getOfferCount(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		int offerCount = LavamobSdk.getOfferCount(activity);
		L.pushInteger(offerCount);
		return 1;
	}

	/**
	 * Returns one boolean for the placement in argument 1, read on the calling thread.
	 */
	public int hasRewardedInterstitialAds(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		String placement = L.toString(1);

		L.pushBoolean(LavamobSdk.hasRewardedInterstitialAd(activity, placement));
		return 1;
	}

	/**
	 * Returns true to Lua as soon as the show request is queued, before the SDK runs, so the value
	 * does not say whether an ad was shown. The outcome arrives later as one of two events.
	 */
	public int showRewardedInterstitialAds(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		if (activity == null) {
			return 0;
		}

		final String placement = L.toString(1);
		L.pushBoolean(true);
		activity.runOnUiThread(() -> LavamobSdk.showRewardedInterstitialAd(activity, placement, new Callback() {
			@Override
			public void onFinished(final Object... params) {
                executeAsyncRunnable(L, new AsyncRunnable() {
                    @Override
                    public void run(LuaState L) {
                        try {
							// A non-empty result means the reward was earned
							if (params.length == 0) {
								// With no callback parameters the listener receives
								// onRewardedAdsFinished; otherwise it receives
								// onRewardedAdsReward. Neither event carries extra fields.
								CoronaLua.newEvent(L, "onRewardedAdsFinished");
							} else {
								CoronaLua.newEvent(L, "onRewardedAdsReward");
							}
							CoronaLua.dispatchEvent(L, fListener, 0);
                        } catch (Exception e) {
                        }

                    }
                });
            }
        }));
		return 1;
	}

	/**
	 * Returns one boolean for the placement in argument 1, read on the calling thread.
	 */
	public int hasRewardedAds(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		String placement = L.toString(1);

		L.pushBoolean(LavamobSdk.hasRewardedVideoAd(activity, placement));
		return 1;
	}

	/**
	 * Same flow as showRewardedInterstitialAds but for rewarded video: true is returned right
	 * away, and the same two event names report the outcome.
	 */
	public int showRewardedAds(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		if (activity == null) {
			return 0;
		}

		final String placement = L.toString(1);
		L.pushBoolean(true);
		activity.runOnUiThread(() -> LavamobSdk.showRewardedVideoAd(activity, placement, new Callback() {
			@Override
			public void onFinished(final Object... params) {
                executeAsyncRunnable(L, new AsyncRunnable() {
                    @Override
                    public void run(LuaState L) {
                        try {
							// A non-empty result means the reward was earned
							if (params.length == 0) {
								CoronaLua.newEvent(L, "onRewardedAdsFinished");
							} else {
								CoronaLua.newEvent(L, "onRewardedAdsReward");
							}
							CoronaLua.dispatchEvent(L, fListener, 0);
                        } catch (Exception e) {
                        }

                    }
                });
            }
        }));
		return 1;
	}

	/**
	 * Returns one boolean, read on the calling thread; it takes no arguments.
	 */
	public int hasBannerAds(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		L.pushBoolean(LavamobSdk.hasBannerAd(activity));
		return 1;
	}

	/**
	 * Returns true once the banner request is queued on the UI thread, before the SDK runs.
	 */
	public int showBannerAds(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

		if (activity == null) {
			return 0;
		}

		L.pushBoolean(true);
		activity.runOnUiThread(() -> {
			LavamobSdk.showBannerAd(activity);
		});
		return 1;
	}

    /**
     * Arguments 1 and 2 are a currency and a country code; the SDK's estimate is returned to Lua
     * as one number, read on the calling thread.
     */
    public int getFilledAdsEstimatedValue(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String currency = L.toString(1);
		final String countryCode = L.toString(2);
		L.pushNumber(LavamobSdk.getFilledAdsEstimatedValue(activity, currency, countryCode));		
		return 1;
	}

	/**
	 * When the SDK reports that the review flow finished, an event named reviewApp with no extra
	 * fields goes to the listener; the callback's parameters are ignored.
	 */
	public int reviewApp(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.inAppReview(activity, new Callback(){
					@Override
					public void onFinished(Object... params) {
						executeAsyncRunnable(L, new AsyncRunnable() {
							@Override
							public void run(LuaState L) {
								try {
									CoronaLua.newEvent(L, "reviewApp");
									CoronaLua.dispatchEvent(L, fListener, 0);
								} catch (Exception e) {

								}
							}
						});
					}
				});
			}
		});
		return 0;
	}

	/**
	 * Only posts the request to the UI thread; it returns nothing to Lua and sends no event.
	 */
	public int requestNotificationPermission(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.requestNotificationPermission(activity);
			}
		});
		return 0;
	}

	/**
	 * Reads an event name and a value as strings and posts them to the SDK on the UI thread;
	 * nothing is returned to Lua.
	 */
	public int logEvent(LuaState L) {
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}

		final String eventName = L.toString(1);
		final String eventValue = L.toString(2);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LavamobSdk.logEvent(activity, eventName, eventValue);
			}
		});

		return 0;
	}

	/**
	 * The Lua name returned by each wrapper's getName is the key the function has in the module
	 * table, so renaming it changes the Lua API.
	 */
	private class InitWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			return init(L);
		}
	}

	private class ShowOfferWallWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showOfferWall";
		}

		@Override
		public int invoke(LuaState L) {
			return showOfferWall(L);
		}
	}

	private class HasInterstitialAdsWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "hasInterstitialAds";
		}

		@Override
		public int invoke(LuaState L) {
			return hasInterstitialAds(L);
		}
	}

	private class ShowInterstitialAdsWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showInterstitialAds";
		}

		@Override
		public int invoke(LuaState L) {
			return showInterstitialAds(L);
		}
	}

	private class SetUidWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "setUid";
		}

		@Override
		public int invoke(LuaState L) {
			return setUid(L);
		}
	}

	private class GetLobbyAlertMessageWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getLobbyAlertMessage";
		}

		@Override
		public int invoke(LuaState L) {
			return getLobbyAlertMessage(L);
		}
	}

	/**
	 * Lua code is expected to call getLobbyAlertMessage through its wrapper first; otherwise the
	 * stored callback is null and this call does nothing.
	 */
	private class RunAlertMessageCallbackWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "runAlertMessageCallback";
		}

		@Override
		public int invoke(LuaState L) {
			return runAlertMessageCallback(L);
		}
	}

	private class LoginGoogleGameWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "loginGoogleGame";
		}

		@Override
		public int invoke(LuaState L) {
			return loginGoogleGame(L);
		}
	}

	private class LogoutGoogleGameWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "logoutGoogleGame";
		}

		@Override
		public int invoke(LuaState L) {
			return logoutGoogleGame(L);
		}
	}

	private class UnlockGoogleGameAchievementWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "unlockGoogleGameAchievement";
		}

		@Override
		public int invoke(LuaState L) {
			return unlockGoogleGameAchievement(L);
		}
	}

	private class SubmitScoreToGoogleGameWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "submitScoreToGoogleGame";
		}

		@Override
		public int invoke(LuaState L) {
			return submitScoreToGoogleGame(L);
		}
	}

	private class ShowGoogleGameLeaderboardWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showGoogleGameLeaderboard";
		}

		@Override
		public int invoke(LuaState L) {
			return showGoogleGameLeaderboard(L);
		}
	}

	private class ShowGoogleGameAchievementWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showGoogleGameAchievement";
		}

		@Override
		public int invoke(LuaState L) {
			return showGoogleGameAchievement(L);
		}
	}

	private class IsGoogleGameConnectedWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "isGoogleGameConnected";
		}

		@Override
		public int invoke(LuaState L) {
			return isGoogleGameConnected(L);
		}
	}

	private class GetGoogleGameFriendListWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getGoogleGameFriendList";
		}

		@Override
		public int invoke(LuaState L) {
			return getGoogleGameFriendList(L);
		}
	}

	private class PurchaseWithGoogleBillingWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "purchaseWithGoogleBilling";
		}

		@Override
		public int invoke(LuaState L) {
			return purchaseWithGoogleBilling(L);
		}
	}

	private class GetItemsDetailWithGoogleBillingWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getItemsDetailWithGoogleBilling";
		}

		@Override
		public int invoke(LuaState L) {
			return getItemsDetailWithGoogleBilling(L);
		}
	}

	private class AddNotificationTaskWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "addNotificationTask";
		}

		@Override
		public int invoke(LuaState L) {
			return addNotificationTask(L);
		}
	}

	private class RemoveNotificationTaskWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "removeNotificationTask";
		}

		@Override
		public int invoke(LuaState L) {
			return removeNotificationTask(L);
		}
	}

	private class ContactCSWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "contactCS";
		}

		@Override
		public int invoke(LuaState L) {
			return contactCS(L);
		}
	}

	private class ShareMessageWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "shareMessage";
		}

		@Override
		public int invoke(LuaState L) {
			return shareMessage(L);
		}
	}

	private class SubscribeWithGoogleBillingWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "subscribeWithGoogleBilling";
		}

		@Override
		public int invoke(LuaState L) {
			return subscribeWithGoogleBilling(L);
		}
	}

	private class GetSubscriptionItemsStatusWithGoogleBillingWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getSubscriptionItemsStatusWithGoogleBilling";
		}

		@Override
		public int invoke(LuaState L) {
			return getSubscriptionItemsStatusWithGoogleBilling(L);
		}
	}

	private class GetDeviceIdWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getDeviceId";
		}

		@Override
		public int invoke(LuaState L) {
			return getDeviceId(L);
		}
	}

	private class ShowToastWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showToast";
		}

		@Override
		public int invoke(LuaState L) {
			return showToast(L);
		}
		
	}

	private class GetOfferCountWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getOfferCount";
		}

		@Override
		public int invoke(LuaState L) {
			return getOfferCount(L);
		}
		
	}

	private class HasRewardedAdsWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "hasRewardedAds";
		}

		@Override
		public int invoke(LuaState L) {
			return hasRewardedAds(L);
		}
	}

	/**
	 * Returns the boolean pushed by showRewardedAds, which is always true when an activity exists.
	 */
	private class ShowRewardedAdsWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showRewardedAds";
		}

		@Override
		public int invoke(LuaState L) {
			return showRewardedAds(L);
		}
	}

	private class HasRewardedInterstitialAdsWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "hasRewardedInterstitialAds";
		}

		@Override
		public int invoke(LuaState L) {
			return hasRewardedInterstitialAds(L);
		}
	}

	private class ShowRewardedInterstitialAdsWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showRewardedInterstitialAds";
		}

		@Override
		public int invoke(LuaState L) {
			return showRewardedInterstitialAds(L);
		}
	}

	private class HasBannerAdsWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "hasBannerAds";
		}

		@Override
		public int invoke(LuaState L) {
			return hasBannerAds(L);
		}
	}

	private class ShowBannerAdsWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "showBannerAds";
		}

		@Override
		public int invoke(LuaState L) {
			return showBannerAds(L);
		}
	}

	private class GetFilledAdsEstimatedValueWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "getFilledAdsEstimatedValue";
		}

		@Override
		public int invoke(LuaState L) {
			return getFilledAdsEstimatedValue(L);
		}
	}

	private class ReviewAppWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "reviewApp";
		}

		@Override
		public int invoke(LuaState L) {
			return reviewApp(L);
		}
	}

	private class RequestNotificationPermissionWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "requestNotificationPermission";
		}

		@Override
		public int invoke(LuaState L) {
			return requestNotificationPermission(L);
		}
	}

	private class LogEventWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "logEvent";
		}

		@Override
		public int invoke(LuaState L) {
			return logEvent(L);
		}
	}

	/**
	 * Every event reaches Lua through this method. With no listener stored it does nothing, so
	 * callbacks from before init or after onExiting are dropped. Otherwise it creates a dispatcher
	 * for the runtime behind L, hops to the UI thread, and sends a task that runs the work with
	 * the runtime's own LuaState on the Corona runtime thread.
	 */
	public void executeAsyncRunnable(final LuaState L, final AsyncRunnable asyncRunnable) {
		if (fListener != CoronaLua.REFNIL) {
			final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(L);
			CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					CoronaRuntimeTask postAction = new CoronaRuntimeTask() {
						@Override
						public void executeUsing(CoronaRuntime runtime) {
							// Exceptions from the work are swallowed, so a failed event build only
							// loses that one event and does not stop later tasks.
							try {
								LuaState L = runtime.getLuaState();
								asyncRunnable.run(L);
							} catch (Exception ex) {

							}
						}
					};
					dispatcher.send(postAction);
				}
			});
		}
	}
}
