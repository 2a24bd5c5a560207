/*
 * Builds internal diagnostic reports and hands them to GamebaseInternalReport. Every public report
 * entry point ends in buildReportFields, which turns a stability-code body and a category into a
 * code through curried functions. It then merges fixed device fields, system and preference
 * fields, caller fields, the sub-category, exception details and version info, and passes the
 * result to reportAndLog. getInternalReport supplies the report instance, creating one from a
 * context when the core holds none. fixedFields is lazy and copies additionalFixedFields once, so
 * initAppInfo must run before the first report for the game ID and name to appear.
 */
@file:JvmName("GamebaseInternalReportKt")

package com.pridalio.android.gamebase

import android.content.Context
import com.cynovio.android.logger.LogLevel
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.internalreport.ignoreDuplicatedCommand
import org.json.JSONArray
import org.json.JSONObject
import app.report.rule.DefaultReportRetryRule
import app.util.maskEntry

/**
 * Returns the core's report when present. Otherwise it builds one, first when system info already
 * has an application context, then, if that yields null and a context was given, after
 * initializing system info with that context. It returns null when no context can be found.
 */
fun getInternalReport(context: Context? = null): GamebaseInternalReport? {
  var internalReport = GamebaseCore.getInstance().getInternalReport()
  if (internalReport == null) {
    // createInternalReport falls back to the core's context when the context argument is null, so
    // this try can succeed even without one.
    if (GamebaseSystemInfo.getInstance().applicationContext != null) {
      internalReport = createInternalReport(context)
      if (internalReport != null) {
        return internalReport
      }
    }

    // This second attempt runs only when the first found no context. It initializes system info
    // from the caller's context so the new report gets a zone type.
    if (context != null) {
      val systemInfo = GamebaseSystemInfo.getInstance()
      systemInfo.initialize(context, GamebaseLanguage())
      internalReport = createInternalReport(context)
    }
  }

  return internalReport
}

/**
 * Evaluated on first access only. Fields added to additionalFixedFields afterwards never reach any
 * report.
 */
private val fixedFields: HashMap<String, String> by lazy {
  val platform = GamebaseSystemInfo.getInstance().osCode.uppercase()
  val pairs = createPairMap(
    "GBPlatform" to platform,
    "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
    "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
    "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM
  )

  // Entries from cacheAppInfo are copied last, so they override any of the four standard keys with
  // the same name.
  additionalFixedFields.forEach {
    pairs[it.key] = it.value
  }

  return@lazy pairs;
}

/**
 * Maps an exception to report fields: empty on success, otherwise code, domain and ID. Because
 * createPairMap is used, the exception itself lands under "txtGBException" as its toString text,
 * and a null exceptionId is dropped.
 */
private val gbExceptionFields: (GamebaseException?) -> Map<String, Any?> =
  { exception: GamebaseException? ->
    when {
      ExceptionChecker.isSuccess(exception) -> HashMap()
      else -> mutableMapOf<String, Any?>().also { map ->
        map.putAll(
          createPairMap(
            "GBException" to exception,
            "GBErrorCode" to exception!!.code,
            "GBErrorDomain" to exception.domain,
            "GBExceptionID" to exception.exceptionId
          )
        )

        // Only a present cause adds detail fields. A non-Gamebase cause gets the detail code "-1",
        // and a null message becomes the text "null".
        exception.cause?.let { cause ->
          map.putAll(createPairMap("GBDetailErrorMessage" to cause.message.toString()))
          map.putAll(
            if (cause is GamebaseException) {
              createPairMap("GBDetailErrorCode" to cause.code.toString())
            } else {
              createPairMap("GBDetailErrorCode" to "-1")
            }
          )
        }

        // The flag is added only when the check is true; there is never an "N" value.
        if (ExceptionChecker.isUserCanceled(exception)) {
          map.putAll(createPairMap("GBIsUserCanceled" to "Y"))
        }

        if (ExceptionChecker.isExternalLibraryError(exception)) {
          map.putAll(createPairMap("GBIsExternalLibraryError" to "Y"))
        }
      }
    }
  }


/**
 * Suffix order matters: success is tested before cancellation, and anything else, including
 * unknown errors, is "FAILED".
 */
private val stabilityCodeSuffixFunc = { e: GamebaseException? ->
  when {
    ExceptionChecker.isSuccess(e) -> "SUCCESS"
    ExceptionChecker.isUserCanceled(e) -> "CANCELED"
    else -> "FAILED"
  }
}

/**
 * Curried as body then category, and the result is uppercased. For example, body "Login" with
 * category "Auth" gives "GB_AUTH_LOGIN".
 */
private val standardStabilityCodeFunc =
  { stabilityCodeBody: String ->
    { category: String ->
      ("GB_" + category + "_" + stabilityCodeBody).uppercase()
    }
  }

/**
 * Appends the outcome suffix to the body before the category is applied. For example, "Login" with
 * a cancelled exception and category "Auth" gives "GB_AUTH_LOGIN_CANCELED".
 */
private val stabilityCodeFuncWithException = { e: GamebaseException? ->
  { stabilityCodeBody: String ->
    standardStabilityCodeFunc(stabilityCodeBody + "_" + stabilityCodeSuffixFunc(e))
  }
}

/**
 * The category argument is ignored, so purchase codes always use the IAP prefix. For example, body
 * "request" gives "GB_IAP_REQUEST".
 */
private val purchaseStabilityCodeFunc = { stabilityCodeBody: String ->
  { _: String ->
    ("GB_IAP_" + stabilityCodeBody).uppercase()
  }
}

private val purchaseStabilityCodeFuncWithException =
  { e: GamebaseException? ->
    { stabilityCodeBody: String ->
      purchaseStabilityCodeFunc(stabilityCodeBody + "_" + stabilityCodeSuffixFunc(e))
    }
  }

/**
 * Cancellation is logged at INFO like success; only real failures are logged at ERROR.
 */
private val logLevelFunc = { e: GamebaseException? ->
  when {
    ExceptionChecker.isSuccess(e) -> LogLevel.INFO
    ExceptionChecker.isUserCanceled(e) -> LogLevel.INFO
    else -> LogLevel.ERROR
  }
}

/**
 * Returns null when neither the argument nor the core provides a context.
 */
private fun createInternalReport(context: Context?): GamebaseInternalReport? {
  val internalReport: GamebaseInternalReport?
  val ctx = context ?: GamebaseCore.getInstance().getContext()
  internalReport = if (ctx != null) {
    GamebaseInternalReport(ctx, null, GamebaseSystemInfo.getInstance().zoneType, null)
  } else {
    null
  }
  return internalReport
}

/**
 * Filled by cacheAppInfo and read once when fixedFields is first evaluated.
 */
private val additionalFixedFields = HashMap<String, String>()

/**
 * 앱 이름과 패키지 이름 등을 가져와 내부의 appInfo 형태로 저장
 */
private fun cacheAppInfo(context: Context) {
  // The package name becomes GBGameID.
  context.applicationInfo.packageName?.let {
    additionalFixedFields["GBGameID"] = it
  }
  try {
    // If the label resource cannot be resolved, for example when labelRes is 0, the exception is
    // swallowed and GBGameName is left out.
    val appName = context.resources.getString(context.applicationInfo.labelRes)
    additionalFixedFields["GBGameName"] = appName
  } catch (ignore: Exception) {

  }
}

/**
 * App에 대한 initialize를 한다.
 */
fun initAppInfo(context: Context) {
  cacheAppInfo(context)
}

/**
 * Converts pairs to string values and drops null values. Structured values get a "txt" key prefix:
 * a JSONArray under "GBNetworkCapabilities" is stored as "txtGBNetworkCapabilities" with its
 * toString text, and a Map is serialized with JsonUtil.
 */
private fun pairsToStringMap(vararg pairs: Pair<String, Any?>): HashMap<String, String> {
  val map = HashMap<String, String>()
  pairs.forEach { (key, value) ->
    value ?: return@forEach
    when {
      value is ValueObject || value is JSONObject || value is JSONArray || value is GamebaseException ||
            value is Collection<*> -> map["txt$key"] = value.toString()
      value is Map<*, *> -> map["txt$key"] = JsonUtil.toJSONString(value)
      else -> map[key] = value.toString()
    }
  }
  return map
}

/**
 * Public entry to the same conversion, used to build every field map here.
 */
fun createPairMap(vararg pairs: Pair<String, Any?>): HashMap<String, String> {
  return pairsToStringMap(*pairs)
}

/**
 * Report with no exception: no outcome suffix, no exception fields, and the caller chooses the log
 * level.
 */
fun createStandardReportFields(
  logLevel: LogLevel, internalReport: GamebaseInternalReport, additionalFields: Map<String, Any?>,
  category: String, subCategory1: String?, stabilityCodeBody: String
): Map<String, Any?> {
  return buildStandardReportFields(logLevel, internalReport, additionalFields, category, subCategory1, stabilityCodeBody)
}

/**
 * Lets the caller supply its own curried stability-code function, for example the purchase one
 * from getPurchaseStabilityCodeFunc.
 */
fun buildReportFieldsWithFunc(
  e: GamebaseException?,
  logLevel: LogLevel,
  getStabilityCodeFunc: (String) -> (String) -> String,
  internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>,
  category: String,
  subCategory1: String?,
  stabilityCodeBody: String
): Map<String, Any?> {
  return buildReportFields(
    e, logLevel, getStabilityCodeFunc, internalReport, additionalFields, category, subCategory1, stabilityCodeBody
  )
}

/**
 * Log level and stability-code suffix are both derived from the exception.
 */
fun createExceptionReportFields(
  e: GamebaseException?, internalReport: GamebaseInternalReport, additionalFields: Map<String, Any?>,
  category: String, subCategory1: String?, stabilityCodeBody: String
): Map<String, Any?> {
  return buildExceptionReportFields(
    e, internalReport, additionalFields, category, subCategory1, stabilityCodeBody
  )
}

/**
 * Collects per-report system values. Each preference read is wrapped so that a failure leaves the
 * value null, which toString turns into the text "null".
 */
private fun getSystemInfoFields(stabilityCode: String): Map<String, Any?> {
  var lastLoggedInUserID: String? = null
  var lastLoggedInIdP: String? = null
  try {
    lastLoggedInUserID = PreferencesUtil.PreferencesHelper.getString("auth_last_logged_in_user_id", null)
  } catch (e: Exception) {

  }
  try {
    lastLoggedInIdP = PreferencesUtil.PreferencesHelper.getString("auth_last_logged_in_idp", null)
  } catch (e: Exception) {

  }
  // Uses the live zone once the core is initialized. Before that it uses the last stored zone,
  // defaulting to "real", and the value is uppercased, so "real" is reported as "REAL".
  var gamebaseLaunchingZone = "real"
  if (GamebaseCore.getInstance().isInitialized()) {
    gamebaseLaunchingZone = GamebaseSystemInfo.getInstance().zoneType
  } else {
    try {
      val lastUserZoneType = PreferencesUtil.PreferencesHelper.getString("init_last_user_zone_type", "real")
      if (lastUserZoneType != null) {
        gamebaseLaunchingZone = lastUserZoneType
      }
    } catch (e: Exception) {

    }
  }
  // Wrapping the capabilities in a JSONArray makes createPairMap store them under
  // "txtGBNetworkCapabilities".
  val networkCapabilitiesJSONArray = JSONArray(GamebaseSystemInfo.getInstance().networkCapabilities)
  return createPairMap(
    "GBStabilityCode" to stabilityCode,
    "GBProjectAppID" to GamebaseSystemInfo.getInstance().appId,
    "GBAppClientVersion" to GamebaseSystemInfo.getInstance().appVersion.toString(),
    "GBServerAPIVersion" to GamebaseSystemInfo.getInstance().serverApiVersion,
    "GBLaunchingZone" to gamebaseLaunchingZone.uppercase(),
    "GBGameEngine" to GamebaseSystemInfo.getInstance().gameEngine.toString(),
    "GBGuestUUID" to GamebaseSystemInfo.getInstance().guestUUID,
    "GBDeviceKey" to GamebaseSystemInfo.getInstance().deviceKey,
    "GBDeviceLanguageCode" to GamebaseSystemInfo.getInstance().deviceLanguageCode.toString(),
    "GBDisplayLanguageCode" to GamebaseSystemInfo.getInstance().displayLanguageCode,
    "GBCountryCodeDevice" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
    "GBStoreCode" to GamebaseSystemInfo.getInstance().storeCode.toString(),
    "GBNetworkType" to GamebaseSystemInfo.getInstance().networkName.toString().uppercase(),
    "GBCarrier" to GamebaseSystemInfo.getInstance().carrierName.toString(),
    "GBLastLoggedInUserID" to lastLoggedInUserID.toString(),
    "GBLastLoggedInIDP" to lastLoggedInIdP.toString(),
    "GBNetworkCapabilities" to networkCapabilitiesJSONArray
  )
}

/**
 * Uses the caller's log level but the exception-suffixed stability code. The built map is
 * discarded.
 */
private fun reportExceptionImpl(
  e: GamebaseException?, logLevel: LogLevel, internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>, category: String, subCategory1: String?, stabilityCodeBody: String
) {
  buildReportFields(
    e, logLevel, stabilityCodeFuncWithException(e), internalReport, additionalFields, category, subCategory1,
    stabilityCodeBody
  )
}

fun reportException(
  e: GamebaseException?, logLevel: LogLevel, internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>, category: String, subCategory1: String?, stabilityCodeBody: String
) {
  reportExceptionImpl(e, logLevel, internalReport, additionalFields, category, subCategory1, stabilityCodeBody)
}

/**
 * Combines provider_name with the caller's fields and sends them through the credential path, so
 * provider_name is read back there as the provider. A null provider adds no provider_name key.
 */
private fun reportAuthWithProvider(
  e: GamebaseException?, provider: String?, additionalFields: Map<String, Any?>?,
  forcingMappingKeyName: String, internalReport: GamebaseInternalReport, subCategory1: String?,
  stabilityCodeBody: String
) {
  val combinedFields = mutableMapOf<String, Any?>()

  createPairMap("provider_name" to provider).also {
    combinedFields.putAll(it)
  }

  additionalFields?.let { fields ->
    fields
      .mapValues { (_, value) ->
        if (isReportableValue(value)) {
          value
        } else {
          value.toString()
        }
      }.also {
        combinedFields.putAll(it)
      }
  }

  reportAuthCredential(e, combinedFields, forcingMappingKeyName, internalReport, subCategory1, stabilityCodeBody)
}

fun reportAuthProvider(
  e: GamebaseException?, provider: String?, additionalFields: Map<String, Any?>?,
  forcingMappingKeyName: String, internalReport: GamebaseInternalReport, subCategory1: String?,
  stabilityCodeBody: String
) {
  reportAuthWithProvider(
    e, provider, additionalFields, forcingMappingKeyName, internalReport,
    subCategory1, stabilityCodeBody
  )
}

/**
 * Masks the credential values whose keys are in the sensitive key set, then reports under category
 * "Auth". The forcing-mapping key and ticket are promoted to their own fields, and the rest is
 * sent as a JSON string under "txtGBCredential".
 */
private fun reportAuthCredential(
  e: GamebaseException?, credential: Map<String, Any?>?, forcingMappingKeyName: String,
  internalReport: GamebaseInternalReport, subCategory1: String?, stabilityCodeBody: String
) {
  // A null credential gives an empty provider. A credential without provider_name gives the text
  // "null".
  val provider = credential?.let { it["provider_name"].toString() } ?: ""
  val maskedEntry: MutableMap<String, Any?> = mutableMapOf()
  val sensitiveKeySet = getSensitiveKeys()

  credential?.forEach { (key, value) ->
    val replacedValue = maskEntry(key, value, sensitiveKeySet)
    Logger.d("GamebaseInternalReport", "masked credential => $key : $replacedValue")
    maskedEntry[key] = replacedValue
  }
  val reportProviderFields = mutableMapOf<String, Any?>().apply {
    // The caller decides which field name carries the provider.
    this.putAll(createPairMap(forcingMappingKeyName to provider))
  }
  maskedEntry.toMutableMap().also { mutableMap ->
    if (mutableMap.containsKey("GBForcingMappingKey")) {
      reportProviderFields.putAll(createPairMap("GBForcingMappingKey" to mutableMap["GBForcingMappingKey"]))
      // Removed from the credential map so these keys appear only as top-level fields, not again
      // inside GBCredential.
      mutableMap.remove("GBForcingMappingKey")
    }
    if (mutableMap.containsKey("GBForcingMappingTicket")) {
      reportProviderFields.putAll(createPairMap("GBForcingMappingTicket" to mutableMap["GBForcingMappingTicket"]))
      mutableMap.remove("GBForcingMappingTicket")
    }
    reportProviderFields.putAll(createPairMap("GBCredential" to mutableMap))
    // thirdIdPCode is copied to its own field but also stays inside GBCredential.
    mutableMap["thirdIdPCode"]?.also {
      reportProviderFields.putAll(createPairMap("GBLoginThirdIDPCode" to it.toString()))
    }
  }
  buildExceptionReportFields(
    e, internalReport, reportProviderFields, "Auth", subCategory1, stabilityCodeBody
  )
}

fun reportAuthCredentials(
  e: GamebaseException?, credential: Map<String, Any?>?, forcingMappingKeyName: String,
  internalReport: GamebaseInternalReport, subCategory1: String?, stabilityCodeBody: String
) {
  reportAuthCredential(e, credential, forcingMappingKeyName, internalReport, subCategory1, stabilityCodeBody)
}

/**
 * Does nothing when no report instance can be obtained.
 */
fun logErrorMessage(errorLog: String) {
  val internalReport = getInternalReport()
  if (internalReport != null) {
    internalReport.reportWrongUsage(null, errorLog)
  }
}

fun getPurchaseStabilityCodeFunc(): (String) -> (String) -> String {
  return purchaseStabilityCodeFunc
}

/**
 * Derives the log level from the exception. The category is passed as "Purchase" but the purchase
 * code function ignores it, and there is no sub-category.
 */
private fun reportPurchaseExceptionImpl(
  e: GamebaseException?, internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>, stabilityCodeBody: String
) {
  buildReportFields(
    e, logLevelFunc(e), purchaseStabilityCodeFuncWithException(e), internalReport, additionalFields,
    "Purchase", null, stabilityCodeBody
  )
}

fun reportPurchaseException(
  e: GamebaseException?, internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>, stabilityCodeBody: String
) {
  reportPurchaseExceptionImpl(e, internalReport, additionalFields, stabilityCodeBody)
}

private fun reportTransferAccountImpl(
  e: GamebaseException?, internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>, stabilityCodeBody: String
) {
  // Fixed to category "Auth" and sub-category "TransferAccount".
  buildExceptionReportFields(e, internalReport, additionalFields, "Auth", "TransferAccount", stabilityCodeBody)
}

fun reportTransferAccount(
  e: GamebaseException?, internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>, stabilityCodeBody: String
) {
  reportTransferAccountImpl(e, internalReport, additionalFields, stabilityCodeBody)
}

/**
 * Keys whose values maskEntry is given for masking; a new set is built on each call.
 */
private fun getSensitiveKeys() = setOf(
  "access_token",
  "gamebase_access_token",
  "access_token_secret",
  "authorization_code",
  "code_verifier"
)

fun reportPurchaseStandard(
  logLevel: LogLevel, internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>, stabilityCodeBody: String
) {
  reportPurchaseStandardImpl(logLevel, internalReport, additionalFields, stabilityCodeBody)
}

/**
 * Passes no exception, so the code is "GB_IAP_" plus the body with no suffix, and no exception
 * fields are added.
 */
private fun reportPurchaseStandardImpl(
  logLevel: LogLevel, internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>, stabilityCodeBody: String
) {
  buildReportFields(
    null, logLevel, purchaseStabilityCodeFunc, internalReport, additionalFields, "Purchase",
    null, stabilityCodeBody
  )
}

fun getStabilityCodeSuffixFunc(): (GamebaseException?) -> String {
  return stabilityCodeSuffixFunc
}

fun getStandardStabilityCodeFunc(): (String) -> (String) -> String {
  return standardStabilityCodeFunc
}

/**
 * Returns Unit when a report was sent and null when no report instance exists, so callers can
 * detect failure with an elvis operator.
 */
fun reportWithPayload(
  funcName: String?, errorLog: String?, gbException: GamebaseException? = null,
  payload: JSONObject? = null
): Unit? {

  val internalReport = getInternalReport()
  if (internalReport != null) {
    internalReport.reportWrongUsage(funcName, errorLog, gbException, payload)
    return Unit
  }
  return null
}

fun reportVersionMismatch(funcName: String, errorLog: String) {
  // The command key combines a fixed prefix with funcName, so each function name is tracked
  // separately by ignoreDuplicatedCommand under the given retry rule.
  ignoreDuplicatedCommand("reportVersionMismatched.$funcName", DefaultReportRetryRule()) {
    reportWithPayload(funcName, errorLog)
  }
}

fun logException(funcName: String?, errorLog: String? = null, gbException: GamebaseException? = null) {
  val internalReport = getInternalReport()
  if (internalReport != null) {
    internalReport.reportWrongUsage(funcName, errorLog, gbException)
  }
}

/**
 * Collections and JSONArray are not included, so in reportAuthWithProvider they are turned into
 * plain strings.
 */
private fun isReportableValue(value: Any?): Boolean = value?.let {
  it is ValueObject || it is JSONObject || it is GamebaseException || it is Map<*, *>
} ?: false

fun getGBExceptionFields(): (GamebaseException?) -> Map<String, Any?> {
  return gbExceptionFields
}

private fun buildStandardReportFields(
  logLevel: LogLevel, internalReport: GamebaseInternalReport,
  additionalFields: Map<String, Any?>, category: String, subCategory1: String?, stabilityCodeBody: String
): Map<String, Any?> {
  return buildReportFields(
    null, logLevel, standardStabilityCodeFunc, internalReport, additionalFields, category, subCategory1, stabilityCodeBody
  )
}

/**
 * Core builder. The stability code is computed from the body and then the category. Field maps are
 * merged with +, so later maps override earlier keys: fixed, system, caller, sub-category,
 * exception, version, project type. A caller field can therefore replace a system field but not an
 * exception field.
 */
private fun buildReportFields(
  e: GamebaseException?, logLevel: LogLevel, getStabilityCodeFunc: (String) -> (String) -> String,
  internalReport: GamebaseInternalReport, additionalFields: Map<String, Any?>, category: String,
  subCategory1: String?, stabilityCodeBody: String
): Map<String, Any?> {
  // For example, the standard function with body "Init" and category "Launching" gives
  // "GB_LAUNCHING_INIT".
  val stabilityCode = getStabilityCodeFunc(stabilityCodeBody)(category)

  val subCategory1Fields =
    if (subCategory1 == null) HashMap() else createPairMap("GBSubCategory1" to subCategory1)
  val internalReportVersionFields =
    createPairMap("GBInternalReportVersion" to internalReport.getAppKeyVersion())
  val projectTypeCode = internalReport.appTypeCode
  // A null appTypeCode leaves GBProjectTypeCode out instead of sending "null".
  val projectTypeCodeFields =
    if (projectTypeCode == null) HashMap() else createPairMap("GBProjectTypeCode" to projectTypeCode)

  return internalReport.reportAndLog(
    logLevel, category, stabilityCode,
    fixedFields + getSystemInfoFields(stabilityCode) + additionalFields + subCategory1Fields +
        gbExceptionFields(e) + internalReportVersionFields + projectTypeCodeFields
  )
}

/**
 * Exception-driven variant: log level and stability-code suffix both come from e, so success gives
 * INFO with "_SUCCESS".
 */
private fun buildExceptionReportFields(
  e: GamebaseException?, internalReport: GamebaseInternalReport, additionalFields: Map<String, Any?>,
  category: String, subCategory1: String?, stabilityCodeBody: String
): Map<String, Any?> {
  return buildReportFields(
    e, logLevelFunc(e), stabilityCodeFuncWithException(e), internalReport,
    additionalFields, category, subCategory1, stabilityCodeBody
  )
}
