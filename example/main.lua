-- An example game script: loads the plugin, prints every event it sends, and calls each of its
-- functions once, printing what each returns.
local sdk = require "plugin.lavamobsdk"

local function show(value)
	if type(value) == "string" then
		return string.format("%q", value)
	elseif type(value) ~= "table" then
		return tostring(value)
	end
	local keys, fields = {}, {}
	for key in pairs(value) do
		keys[#keys + 1] = key
	end
	table.sort(keys, function(a, b) return tostring(a) < tostring(b) end)
	for i, key in ipairs(keys) do
		fields[i] = tostring(key) .. " = " .. show(value[key])
	end
	return "{" .. table.concat(fields, ", ") .. "}"
end

local coins = 0

sdk.init("appKey", "secret", "en", function(event)
	print("event " .. show(event))
	if event.name == "onAddCoin" then
		coins = coins + event.coin
	elseif event.name == "getCoin" then
		return coins
	elseif event.name == "getWinRate" then
		return 0.5
	end
end)

local function call(name, ...)
	local results = {}
	for i, result in ipairs({sdk[name](...)}) do
		results[i] = show(result)
	end
	print(name .. " returns " .. (#results > 0 and table.concat(results, ", ") or "nothing"))
end

call("showOfferWall")
call("getOfferCount")
call("setUid", "player-1")
call("hasInterstitialAds", "lobby")
call("showInterstitialAds", "lobby")
call("hasRewardedAds", "bonus")
call("showRewardedAds", "bonus")
call("hasRewardedInterstitialAds", "bonus")
call("showRewardedInterstitialAds", "bonus")
call("hasBannerAds")
call("showBannerAds")
call("getFilledAdsEstimatedValue", "USD", "US")
call("getLobbyAlertMessage", true)
call("runAlertMessageCallback")
call("loginGoogleGame")
call("isGoogleGameConnected")
call("unlockGoogleGameAchievement", "first-win")
call("showGoogleGameAchievement")
call("submitScoreToGoogleGame", "high-scores", 1200)
call("showGoogleGameLeaderboard")
call("getGoogleGameFriendList")
call("logoutGoogleGame")
call("getItemsDetailWithGoogleBilling", {"coins_100", "coins_500"})
call("purchaseWithGoogleBilling", "coins_100")
call("subscribeWithGoogleBilling", "vip_monthly")
call("getSubscriptionItemsStatusWithGoogleBilling", {"vip_monthly"})
call("addNotificationTask", "daily", "icon", "Daily bonus", "Your bonus is ready", 3600, 86400)
call("removeNotificationTask", "daily")
call("requestNotificationPermission")
call("contactCS", {{key = "uid", value = "player-1"}, {key = "version", value = "1.0"}})
call("shareMessage", "My score", "I scored 1200!", "https://example.com/score.png")
call("getDeviceId")
call("showToast", "Hello from Lua")
call("reviewApp")
call("logEvent", "level_up", "3")
