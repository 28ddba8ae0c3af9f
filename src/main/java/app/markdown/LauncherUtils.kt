@file:JvmName("LauncherUtilsKt")

/*
 * Holds standalone helpers for a launcher app. They sync a scratchpad markdown file in a
 * user-chosen document-tree folder, query user profiles and system settings, bring up the home
 * chooser, detect e-ink and tablet displays, list recent apps from usage events, style parsed
 * markdown blocks with spans and read a JSON backup. The sync helpers share state through
 * PreferencesStore. writeScratchpad and readIfChanged both resolve the file with getSyncFileUri
 * and store its modified time in prefs.lastModified, so a read reports content only after that
 * stamp moves forward. The e-ink check keeps its answer in a file-level variable.
 */
package app.markdown

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Process
import android.os.UserHandle
import android.os.UserManager
import android.provider.DocumentsContract
import android.provider.Settings
import android.text.Editable
import android.text.Spannable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.core.net.toUri
import app.jalvera.R
import app.jalvera.data.PreferencesStore
import app.jalvera.helper.FakeHomeActivity
import app.jalvera.helper.MyAccessibilityService
import java.util.regex.Pattern
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Null until isEinkDisplay first runs, then holds that answer for the rest of the process.
 */
private var einkDisplayCache: Boolean? = null

/**
 * Kotlin's reader() decodes as UTF-8. A null stream from the provider gives an empty string, while
 * exceptions propagate to the caller.
 */
fun readText(context: Context, uri: Uri): String =
    context.contentResolver.openInputStream(uri)?.use { it.reader().readText() } ?: ""

/**
 * Errors are swallowed by runCatching. The modified time is recorded even when nothing is written,
 * so the next readIfChanged does not treat this state as a remote change.
 */
fun writeScratchpad(context: Context, prefs: PreferencesStore, text: String) {
    runCatching {
        // This return sits inside an inline lambda, so it leaves writeScratchpad without touching
        // prefs.
        val uri = getSyncFileUri(context, prefs, forWriting = true) ?: return
        val current = readText(context, uri)
        if (current != text && !(text.isBlank() && current.isNotBlank())) {
            // Mode "wt" truncates first, so shorter text leaves no tail of the old content.
            context.contentResolver.openOutputStream(uri, "wt")?.use { it.write(text.toByteArray()) }
        }
        prefs.lastModified = getLastModified(context, uri)
    }
}

/**
 * Returns the file content only when its stamp is later than the stored one and the content
 * differs from prefs.lastSyncedContent. Otherwise, or on any error, it returns null.
 */
fun readIfChanged(context: Context, prefs: PreferencesStore): String? {
    return runCatching {
        val uri = getSyncFileUri(context, prefs) ?: return null
        val lastModified = getLastModified(context, uri)
        if (lastModified > prefs.lastModified) {
            // The stamp is stored before reading, so a later call with the same stamp returns null
            // even if this read threw.
            prefs.lastModified = lastModified
            val content = readText(context, uri)
            // Example: stamp 2000 against a stored 1000, with content equal to lastSyncedContent,
            // stores 2000 and returns null.
            if (content != prefs.lastSyncedContent) return content
        }
        return null
    }.getOrDefault(null)
}

/** The scratchpad file in the sync folder as it is; null when there is none or on any error. */
fun readScratchpad(context: Context, prefs: PreferencesStore): String? =
    runCatching { getSyncFileUri(context, prefs)?.let { readText(context, it) } }.getOrNull()

/**
 * Prefers an existing scratchpad.md, then renames a scratchpad.txt to .md, and creates one only
 * when forWriting is set. It returns null when no folder is configured.
 */
fun getSyncFileUri(context: Context, prefs: PreferencesStore, forWriting: Boolean = false): Uri? {
    val folderUriString = prefs.syncFolderUri
    if (folderUriString.isEmpty()) return null

    val treeUri = folderUriString.toUri()
    val contentResolver = context.contentResolver
    // Only direct children of the tree root are listed, so subfolders are not searched.
    val rootDocId = DocumentsContract.getTreeDocumentId(treeUri)

    contentResolver.query(
        DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, rootDocId),
        arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME),
        null, null, null
    )?.use { cursor ->
        var txtFileId: String? = null
        while (cursor.moveToNext()) {
            // Column indices follow the projection order: 0 is the document id and 1 is the
            // display name.
            when (cursor.getString(1)) {
                "scratchpad.md" -> return DocumentsContract.buildDocumentUriUsingTree(treeUri, cursor.getString(0))
                "scratchpad.txt" -> txtFileId = cursor.getString(0)
            }
        }
        // The rename runs only after the whole listing is scanned, so a .md anywhere in the
        // listing wins. If renameDocument returns null, so does this function, without creating a
        // file.
        txtFileId?.let { return DocumentsContract.renameDocument(contentResolver, DocumentsContract.buildDocumentUriUsingTree(treeUri, it), "scratchpad.md") }
    }

    // Reads never create the file.
    if (!forWriting) return null
    val dirUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, rootDocId)
    return DocumentsContract.createDocument(contentResolver, dirUri, "application/octet-stream", "scratchpad.md")
}

/**
 * Returns the first row's last-modified value, or 0 when the query yields no cursor or no row. A 0
 * never exceeds a stored non-negative stamp in readIfChanged.
 */
fun getLastModified(context: Context, uri: Uri): Long {
    context.contentResolver.query(uri, arrayOf(DocumentsContract.Document.COLUMN_LAST_MODIFIED), null, null, null)?.use {
        if (it.moveToFirst()) return it.getLong(0)
    }
    return 0L
}

/**
 * With resolveRefs true, references are followed to the final value. If the attribute is absent,
 * data stays at its default of 0.
 */
fun Context.resolveThemeAttr(@AttrRes attrRes: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue.data
}

/**
 * Matches a profile by its toString form. A null string or no match falls back to the calling
 * user.
 */
fun Context.findUserHandle(handleString: String?): UserHandle {
    val userManager = getSystemService(Context.USER_SERVICE) as UserManager
    userManager.userProfiles.forEach { if (it.toString() == handleString) return it }
    return Process.myUserHandle()
}

/**
 * Private profiles are looked up only on API level VANILLA_ICE_CREAM and later. Returns the first
 * profile that isPrivateProfile accepts.
 */
fun Context.findPrivateSpaceHandle(): UserHandle? {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return null
    val userManager = getSystemService(Context.USER_SERVICE) as UserManager
    return userManager.userProfiles.find { isPrivateProfile(this, it) }
}

fun isPrivateProfile(context: Context, userHandle: UserHandle): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return false
    // Any exception from the lookup counts as not private.
    return try {
        val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        val profileInfo = launcherApps.getLauncherUserInfo(userHandle)
        profileInfo?.userType == "android.os.usertype.profile.PRIVATE"
    } catch (_: Exception) { false }
}

/**
 * A blank package name counts as system. The flags come from the launcher activity in the given
 * user, or else from PackageManager for the calling user, and either system flag qualifies. A
 * failed lookup returns false.
 */
fun isSystemApp(context: Context, userHandle: UserHandle?, packageName: String): Boolean {
    if (packageName.isBlank()) return true
    try {
        val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
        val activityList = launcherApps.getActivityList(packageName, userHandle ?: Process.myUserHandle())
        if (activityList.isNotEmpty()) {
            val flags = activityList[0].applicationInfo.flags
            if ((flags and ApplicationInfo.FLAG_SYSTEM) != 0 || (flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) return true
        } else {
            val appInfo = context.packageManager.getApplicationInfo(packageName, 0)
            if ((appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0 || (appInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) return true
        }
    } catch (e: Exception) { e.printStackTrace() }
    return false
}

fun isAccessibilityServiceEnabled(context: Context): Boolean {
    val isEnabled = try {
        // A missing setting throws, which is mapped to 0, meaning disabled.
        Settings.Secure.getInt(context.applicationContext.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)
    } catch (_: Exception) { 0 }

    return if (isEnabled == 1) {
        val string = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        // This is a substring test for the "package/fully.qualified.ClassName" entry in the
        // enabled-services list.
        string?.contains(context.packageName + "/" + MyAccessibilityService::class.java.name) == true
    } else false
}

fun Context.getDefaultHomePackage(): String {
    val intent = Intent().apply { action = Intent.ACTION_MAIN; addCategory(Intent.CATEGORY_HOME) }
    // Falls back to "android" when nothing resolves.
    return packageManager.resolveActivity(intent, 0)?.activityInfo?.packageName ?: "android"
}

/**
 * Enables FakeHomeActivity, fires a HOME intent and disables the component again. DONT_KILL_APP
 * keeps this process alive across both state changes, and any failure is only printed.
 */
fun Context.showHomeChooser() {
    try {
        val cn = ComponentName(this, FakeHomeActivity::class.java)
        packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
        packageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    } catch (e: Exception) { e.printStackTrace() }
}

fun Context.openDefaultHomeSettings() {
    showHomeChooser()
    // A package name without a dot, such as the fallback "android", skips the default-apps
    // settings screen.
    if (getDefaultHomePackage().contains(".")) {
        startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
    }
}

/**
 * Tests run from cheap to costly: refresh rate, manufacturer prefix, presence of a vendor class, a
 * brand list, then a model pattern for one brand. The first hit decides.
 */
fun isEinkDisplay(context: Context): Boolean {
    einkDisplayCache?.let { return it }

    val hasLowRefreshRate = try {
        val display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        // maxOf throws on an empty mode list, and that is caught as false. A top rate at or below
        // 30 counts as low.
        val maxRefreshRate = display.supportedModes.maxOf { it.refreshRate }
        maxRefreshRate <= 30f
    } catch (e: Exception) { e.printStackTrace(); false }

    val result = if (hasLowRefreshRate || Build.MANUFACTURER.startsWith("ONYX", ignoreCase = true)) {
        true
    } else if (runCatching { Class.forName("android.onyx.ViewUpdateHelper") }.isSuccess) {
        true
    } else {
        val brand = Build.BRAND.lowercase()
        val manufacturer = Build.MANUFACTURER.lowercase()
        when {
            // Substring match on the lowercased brand and manufacturer.
            listOf("onyx", "boox", "dasung", "bigme", "boyue", "meebook", "mudita").any { it in brand || it in manufacturer } -> true
            "hisense" in brand || "hisense" in manufacturer -> Pattern.compile("""\bA[579]\b|TOUCH|HI READER""").matcher(Build.MODEL.uppercase()).find()
            else -> false
        }
    }

    einkDisplayCache = result
    return result
}

/**
 * Computes the physical diagonal from pixels divided by dpi. Example: 1200x1920 px at 240 dpi
 * gives 5 by 8 inches, a diagonal of about 9.43, so it counts as a tablet.
 */
fun Context.isTablet(): Boolean {
    val displayMetrics = DisplayMetrics()
    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(displayMetrics)

    val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
    val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi

    return sqrt(widthInches.toDouble().pow(2) + heightInches.toDouble().pow(2)) >= 7.0
}

fun Context.isUsageAccessGranted(): Boolean {
    val appOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    // checkOpNoThrow avoids a SecurityException. Only MODE_ALLOWED counts, so MODE_DEFAULT reads
    // as not granted.
    val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), packageName)
    return mode == AppOpsManager.MODE_ALLOWED
}

fun showToastIfNotBlank(length: Int, context: Context, s: String? = null) {
    // Null or blank text shows nothing.
    if (!s.isNullOrBlank()) Toast.makeText(context, s, length).show()
}

fun showToast(context: Context, @StringRes resId: Int) {
    Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show()
}

/** What a manual sync did. */
enum class ManualSyncResult { NO_FOLDER, UPLOADED, DOWNLOADED, UNCHANGED }

/**
 * Brings the scratchpad and the file in the sync folder together: uploadLocal writes the local
 * text to the file; otherwise a changed file (or, with forceRemote, any file) replaces the text.
 */
fun syncScratchpad(context: Context, prefs: PreferencesStore, forceRemote: Boolean, uploadLocal: Boolean): ManualSyncResult {
    if (prefs.syncFolderUri.isEmpty()) return ManualSyncResult.NO_FOLDER
    prefs.lastSyncTime = System.currentTimeMillis()
    if (uploadLocal) {
        writeScratchpad(context, prefs, prefs.scratchpad)
        prefs.lastSyncedContent = prefs.scratchpad
        return ManualSyncResult.UPLOADED
    }
    val remote = if (forceRemote) getSyncFileUri(context, prefs)?.let { readText(context, it) } else readIfChanged(context, prefs)
    if (remote == null || remote == prefs.scratchpad) return ManualSyncResult.UNCHANGED
    prefs.scratchpad = remote
    prefs.lastSyncedContent = remote
    return ManualSyncResult.DOWNLOADED
}

suspend fun syncScratchpadAsync(context: Context, prefs: PreferencesStore, uploadLocal: Boolean, forceRemote: Boolean): ManualSyncResult {
    // Runs the sync on the IO dispatcher, off the caller's thread.
    return withContext(Dispatchers.IO) { syncScratchpad(context, prefs, forceRemote, uploadLocal) }
}

fun Context.openAppInfo(userHandle: UserHandle, packageName: String) {
    val launcherApps = getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
    // Uses the package's first launcher activity in the given user. When there is none, a toast is
    // shown instead.
    val componentName = launcherApps.getActivityList(packageName, userHandle).firstOrNull()?.componentName
    if (componentName != null) { launcherApps.startAppDetailsActivity(componentName, userHandle, null, null) }
    else { showToastIfNotBlank(Toast.LENGTH_SHORT, this, getString(R.string.ap_not_found)) }
}

fun requestFocusDelayed(view: View, showKeyboard: Boolean = true) {
    // The keyboard is requested only if focus was actually granted. It is asked for after 100 ms,
    // when the view is focused.
    if (showKeyboard && view.requestFocus()) {
        view.postDelayed({
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, 100)
    }
}

/**
 * Entries without "|" get "|" and the current user handle's string appended, and others are copied
 * unchanged. The result replaces HIDDEN_APPS, and HIDDEN_APPS_UPDATED is set to true.
 */
fun migrateHiddenApps(prefs: PreferencesStore) {
    val oldHiddenApps = prefs.hiddenApps
    val newHiddenApps = mutableSetOf<String>()
    oldHiddenApps.forEach { appString ->
        if (!appString.contains("|")) {
            newHiddenApps.add(appString + "|" + android.os.Process.myUserHandle().toString())
        } else { newHiddenApps.add(appString) }
    }
    val prefEditor = prefs.sharedPreferences.edit()
    prefEditor.putStringSet("HIDDEN_APPS", newHiddenApps).apply()
    prefEditor.apply()
    val prefEditor2 = prefs.sharedPreferences.edit()
    prefEditor2.putBoolean("HIDDEN_APPS_UPDATED", true).apply()
    prefEditor2.apply()
}

fun setDrawableStartScaled(textView: TextView, drawable: Drawable?) {
    // Example: 40 px text gives a 48 px square icon and 20 px padding. The start slot puts the
    // icon on the right in RTL layouts.
    val size = (textView.textSize * 1.2f).toInt()
    val scaled = drawable?.mutate()?.apply { setBounds(0, 0, size, size) }
    textView.setCompoundDrawablesRelative(scaled, null, null, null)
    textView.compoundDrawablePadding = (textView.textSize * 0.5f).toInt()
}

fun applyAppTextStyle(textView: TextView, prefs: PreferencesStore, defaultSpacingRes: Int) {
    val textSize = textView.resources.getDimension(R.dimen.device_usage_item_text_size)
    // Example: a 16 px base with APP_TEXT_SCALE 1.25 gives 20 px. Both scales default to 1.0.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * prefs.sharedPreferences.getFloat("APP_TEXT_SCALE", 1.0f))
    val spacing = textView.resources.getDimension(defaultSpacingRes) * prefs.sharedPreferences.getFloat("APP_SPACING", 1.0f)
    val spacingInt = spacing.toInt()
    // Only top and bottom padding change. The spacing is truncated to whole pixels.
    textView.setPadding(textView.paddingLeft, spacingInt, textView.paddingRight, spacingInt)
}

fun View.hideKeyboard() {
    // Clears focus first, then hides the keyboard for this view's window.
    clearFocus(); val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager; imm.hideSoftInputFromWindow(windowToken, 0)
}

// Packages resumed in the last 24 hours, newest first, that are not excluded and still have a launcher entry
fun getRecentApps(context: Context, excludedPackages: LinkedHashSet<String>, maxCount: Int): List<String> {
    val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
    val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
    val end = System.currentTimeMillis()
    // The window is the last 86,400,000 ms. A null query result gives an empty list.
    val usageEvents = usageStatsManager.queryEvents(end - 24 * 60 * 60 * 1000, end) ?: return emptyList()
    val eventList = mutableListOf<Pair<String, Long>>()
    val event = UsageEvents.Event()
    // One Event object is refilled for each read, and only ACTIVITY_RESUMED events are kept.
    while (usageEvents.hasNextEvent()) { usageEvents.getNextEvent(event); if (event.eventType == UsageEvents.Event.ACTIVITY_RESUMED) eventList.add(event.packageName to event.timeStamp) }
    val excluded = excludedPackages + context.packageName
    // Sorting newest first, then distinct, keeps each package at its latest use. Example: A@10,
    // B@20, A@30 yields A, B. Excluded packages, this app and packages without a launcher activity
    // in the current user are dropped before maxCount is applied.
    return eventList.sortedWith { a, b -> b.second.compareTo(a.second) }.asSequence().map { it.first }.distinct().filter { it !in excluded }.filter { launcherApps.getActivityList(it, Process.myUserHandle()).isNotEmpty() }.take(maxCount).toList()
}

fun applyHeadingSpans(text: Editable, block: HeaderBlock, color: Int) {
    // The scale shrinks as the level rises. Level 1 gives 1.51 and level 3 gives 1.33.
    val scale = 1.6f - (block.level * 0.09f); text.setSpan(FontScaleSpan(scale), block.contentRange.start, block.contentRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text.setSpan(TextStyleSpan(Typeface.BOLD), block.contentRange.start, block.contentRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // The marker text is shrunk to 0.7 and tinted with color.
    text.setSpan(FontScaleSpan(0.7f), block.markerRange.start, block.markerRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text.setSpan(ColorSpan(color), block.markerRange.start, block.markerRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun applyStyledSpans(text: Editable, block: CheckboxBlock, workingColor: Int, doneColor: Int, disableMarkup: Boolean) {
    // With markup disabled, the marker is only tinted. Otherwise CheckboxSpan receives doneColor
    // and the checked state.
    if (disableMarkup) applySpan(text, block.markerRange, workingColor)
    else text.setSpan(CheckboxSpan(doneColor, block.checked), block.markerRange.start, block.markerRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    // Checked items get struck and recolored content.
    if (block.checked) {
        text.setSpan(StrikeSpan(), block.contentRange.start, block.contentRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(ColorSpan(doneColor), block.contentRange.start, block.contentRange.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

fun applySpan(text: Editable, range: TextRange, color: Int) {
    // Zero-length EXCLUSIVE_EXCLUSIVE spans are rejected by Android's Editable implementations, so
    // empty ranges are skipped.
    if (range.start == range.end) return
    text.setSpan(ColorSpan(color), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun applyStrikeSpan(text: Editable, range: TextRange) {
    // Skips empty ranges for the same zero-length span rule.
    if (range.start == range.end) return
    text.setSpan(StrikeSpan(), range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/**
 * Restyles the scratchpad text from what MarkdownParser finds in it: markers are faint, checkbox
 * and bullet markers are drawn, and each inline style, link and tag gets its span.
 */
fun applyMarkdownSpans(text: Editable, textColor: Int, highlightColor: Int, linkColor: Int) {
    for (span in text.getSpans(0, text.length, MarkdownSpan::class.java)) text.removeSpan(span)
    val faint = (textColor and 0x00FFFFFF) or 0x80000000.toInt()
    fun set(span: Any, range: TextRange) {
        if (range.start < range.end) text.setSpan(span, range.start, range.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    for (block in MarkdownParser.parseBlocks(text.toString())) when (block) {
        is HeaderBlock -> applyHeadingSpans(text, block, faint)
        is CheckboxBlock -> applyStyledSpans(text, block, faint, textColor, false)
        is BulletBlock -> set(BulletSpan(0), block.markerRange)
        is RuleBlock -> { set(HorizontalRuleSpan(faint), block.range); applySpan(text, block.range, faint) }
        is EscapeSpan -> set(BulletSpan(1), block.markerRange)
        is TagSpan -> set(ColorSpan(linkColor), block.range)
        is LinkBlock -> {
            set(LinkSpan(block.url), block.content); set(ColorSpan(linkColor), block.content)
            applySpan(text, block.openMarker, faint); applySpan(text, block.closeMarker, faint)
        }
        is InlineStyleSpan -> {
            set(when (block.style) {
                InlineStyle.BOLD -> TextStyleSpan(Typeface.BOLD)
                InlineStyle.ITALIC -> TextStyleSpan(Typeface.ITALIC)
                InlineStyle.UNDERLINE -> UnderlineMarkSpan()
                InlineStyle.STRIKE -> StrikeSpan()
                InlineStyle.HIGHLIGHT -> HighlightSpan(highlightColor)
                InlineStyle.CODE -> FamilySpan("monospace")
            }, block.content)
            applySpan(text, block.openMarker, faint); applySpan(text, block.closeMarker, faint)
        }
    }
}

/** The edit a toolbar action makes: inline styles wrap or unwrap the selection, line actions change its lines' prefixes. */
fun formatEdit(text: String, selStart: Int, selEnd: Int, action: FormatAction): MarkdownEdit {
    val (open, close) = when (action) {
        FormatAction.BOLD -> "**" to "**"
        FormatAction.ITALIC -> "*" to "*"
        FormatAction.UNDERLINE -> "<u>" to "</u>"
        FormatAction.STRIKE -> "~~" to "~~"
        FormatAction.HIGHLIGHT -> "==" to "=="
        FormatAction.CODE -> "`" to "`"
        FormatAction.LINK -> return MarkdownEdit(selStart, selEnd, "[" + text.substring(selStart, selEnd) + "]()", selEnd + 3, selEnd + 3)
        else -> return lineEdit(text, selStart, selEnd, action)
    }
    val selected = text.substring(selStart, selEnd)
    if (selected.length >= open.length + close.length && selected.startsWith(open) && selected.endsWith(close))
        return MarkdownEdit(selStart, selEnd, selected.substring(open.length, selected.length - close.length), selStart, selEnd - open.length - close.length)
    if (selStart >= open.length && text.startsWith(open, selStart - open.length) && text.startsWith(close, selEnd))
        return MarkdownEdit(selStart - open.length, selEnd + close.length, selected, selStart - open.length, selEnd - open.length)
    return MarkdownEdit(selStart, selEnd, open + selected + close, selStart + open.length, selEnd + open.length)
}

private fun lineEdit(text: String, selStart: Int, selEnd: Int, action: FormatAction): MarkdownEdit {
    val start = text.lastIndexOf('\n', selStart - 1) + 1
    val end = text.indexOf('\n', selEnd).let { if (it < 0) text.length else it }
    val lines = text.substring(start, end).split("\n").map { line ->
        when (action) {
            FormatAction.INDENT -> "  " + line
            FormatAction.OUTDENT -> if (line.startsWith("\t")) line.substring(1) else line.removePrefix(" ").removePrefix(" ")
            else -> {
                val prefix = when (action) { FormatAction.HEADING -> "# "; FormatAction.BULLET -> "- "; else -> "- [ ] " }
                val old = MarkdownPatterns.headingPattern.find(line)?.value ?: ""
                (if (old == prefix) "" else prefix) + line.substring(old.length)
            }
        }
    }.joinToString("\n")
    return MarkdownEdit(start, end, lines, start + lines.length, start + lines.length)
}

/** After Enter at newlineAt, a list item goes on with a new marker; Enter on an empty item ends the list. */
fun continueList(text: String, newlineAt: Int): MarkdownEdit? {
    val lineStart = text.lastIndexOf('\n', newlineAt - 1) + 1
    val match = MarkdownPatterns.listItemPattern.find(text.substring(lineStart, newlineAt)) ?: return null
    val (indent, marker, box, content) = match.destructured
    if (content.isEmpty()) return MarkdownEdit(lineStart, newlineAt + 1, "", lineStart, lineStart)
    val next = indent + marker + (if (box.isEmpty()) "" else "[ ] ")
    return MarkdownEdit(newlineAt + 1, newlineAt + 1, next, newlineAt + 1 + next.length, newlineAt + 1 + next.length)
}

/**
 * Invalid JSON or a wrong format tag gives null. A missing settings or scratchpad key, or an
 * unknown type tag, throws instead.
 */
fun getLabelsFromBackup(jsonString: String): LabelMap? {
    val json = runCatching { JSONObject(jsonString) }.getOrNull() ?: return null
    if (json.optString("format") != "scratchpad-launcher-backup") return null
    val settingsObj = json.getJSONObject("settings")
    val settingsMap = LinkedHashMap<String, Any?>()
    settingsObj.keys().asSequence().forEach { key ->
        val entry = settingsObj.getJSONArray(key)
        // Each setting is a [tag, value] array. For example, ["i", 3] gives an Int 3, ["f", 1.5]
        // gives 1.5f and ["set", ["a","b"]] gives a set of strings.
        val type = entry.getString(0)
        settingsMap[key] = when (type) {
            "s" -> entry.getString(1); "i" -> entry.getInt(1); "b" -> entry.getBoolean(1)
            "l" -> entry.getLong(1); "f" -> entry.getDouble(1).toFloat(); "set" -> {
                val arr = entry.getJSONArray(1)
                (0 until arr.length()).map { arr.getString(it) }.toSet()
            }
            else -> error("Unknown setting type $type")
        }
    }
    return LabelMap(settingsMap, json.getString("scratchpad"))
}

fun openUrl(context: Context, url: String) {
    // Empty URLs are ignored. With no handling app, startActivity throws
    // ActivityNotFoundException.
    if (url.isEmpty()) return
    context.startActivity(Intent(Intent.ACTION_VIEW).setData(url.toUri()))
}

fun Context.areAnimationsDisabled(): Boolean {
    return try {
        // Unset scales read as 1. Any of the three set to 0 counts as disabled.
        Settings.Global.getFloat(contentResolver, Settings.Global.WINDOW_ANIMATION_SCALE, 1f) == 0f ||
                Settings.Global.getFloat(contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1f) == 0f ||
                Settings.Global.getFloat(contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f
    } catch (e: Exception) { e.printStackTrace(); false }
}

/**
 * Uses system display density rather than a context's. Example: density 2.75 turns 10 dp into 27
 * px, truncated from 27.5.
 */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
