/*
 * Draws the app's modal overlays: the filter and sort bottom sheet, the first-launch image
 * warning, the sign-in dialog and the profile dialog. None of them stores settings or session
 * data. Choices are reported through callbacks, and each overlay shows whatever values the caller
 * passes back. Only the sign-in and profile dialogs keep local state, for their text fields and
 * messages; they hand the caller success and error callbacks so its result can clear fields, close
 * the dialog or show a message. OverlaySurface, OverlayCloseButton and OverlayTextField give the
 * dialogs a shared card, close button and input style.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.model.User
import com.example.ui.theme.AmberBookmark
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.EmeraldLearned
import com.example.ui.viewmodel.InteractionFilter
import com.example.ui.viewmodel.SortOrder

// Test tags are derived from the enum names (sort_chip_date_desc, interaction_chip_favorites, ...).
private val sortChips: List<Pair<SortOrder, @Composable () -> Unit>> = listOf(
    SortOrder.DATE_DESC to newestLabelLambda,
    SortOrder.NAME_ASC to nameOrderLabelLambda,
    SortOrder.AGENT_ASC to agentOrderLabelLambda
)

/**
 * One entry of the display filter row. A null icon, as for ALL, leaves the chip without a leading
 * icon.
 */
private class InteractionChip(
    val filter: InteractionFilter,
    val label: @Composable () -> Unit,
    val icon: (@Composable () -> Unit)?
)

/**
 * Top-level vals are built once, so their lambdas are not recreated on recomposition. List order
 * is the order in which the chips appear.
 */
private val interactionChips = listOf(
    InteractionChip(filter = InteractionFilter.ALL, label = allPathogensLabelLambda, icon = null),
    InteractionChip(filter = InteractionFilter.FAVORITES, label = favoritesLabelLambda, icon = favoriteIconLambda),
    InteractionChip(filter = InteractionFilter.BOOKMARKS, label = bookmarksLabelLambda, icon = bookmarkIconLambda),
    InteractionChip(filter = InteractionFilter.LEARNED, label = learnedLabelLambda, icon = checkIconLambda)
)

/**
 * The sheet holds no selection state. Each chip, the switch and reset call straight back to the
 * caller, so choices apply as they are made. The confirm button only closes the sheet through
 * onDismiss, the same as the close icon and a swipe down.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun FilterBottomSheet(
    selectedSort: SortOrder,
    interactionFilter: InteractionFilter,
    hideLearned: Boolean,
    onSortChange: (SortOrder) -> Unit,
    onInteractionFilterChange: (InteractionFilter) -> Unit,
    onHideLearnedToggle: () -> Unit,
    onResetFilters: () -> Unit,
    onDismiss: () -> Unit
) {
    // Skipping the half-expanded stop lets the sheet open straight to full height, where all
    // controls are reachable (also under Robolectric's small default screen).
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // One colour set is shared by both chip rows, so sort and display chips look alike when
    // selected.
    val chipColors = FilterChipDefaults.filterChipColors(
        selectedContainerColor = CrimsonPrimary.copy(alpha = 0.15f),
        selectedLabelColor = CrimsonPrimary,
        selectedLeadingIconColor = CrimsonPrimary
    )

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.testTag("filter_sheet"),
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        // The content can be taller than the sheet, so it scrolls. The bottom padding keeps the
        // last buttons off the sheet's lower edge.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(bottom = 20.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "فیلتر و مرتب‌سازی",
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // The close icon comes from a shared lambda, so only onClick and the tag are set
                // here.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.testTag("close_filter_sheet_button"),
                    content = closeIconLambda
                )
            }

            SheetSectionTitle(text = "مرتب‌سازی بر اساس")
            // FlowRow wraps chips onto a new line when they do not fit the width, instead of
            // squeezing them.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The chip equal to selectedSort shows as selected. Tapping it again still calls
                // onSortChange with the same value, so the caller decides whether anything
                // changes.
                sortChips.forEach { (order, label) ->
                    FilterChip(
                        selected = selectedSort == order,
                        onClick = { onSortChange(order) },
                        label = label,
                        modifier = Modifier.testTag("sort_chip_${order.name.lowercase()}"),
                        colors = chipColors
                    )
                }
            }

            SheetSectionTitle(text = "نمایش")
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Selection is interactionFilter == chip.filter. ALL is a chip like the others,
                // not a cleared state.
                interactionChips.forEach { chip ->
                    FilterChip(
                        selected = interactionFilter == chip.filter,
                        onClick = { onInteractionFilterChange(chip.filter) },
                        label = chip.label,
                        modifier = Modifier.testTag("interaction_chip_${chip.filter.name.lowercase()}"),
                        leadingIcon = chip.icon,
                        colors = chipColors
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            // The text column takes weight(1f), which keeps the switch at the row's end even with
            // the longer hint text.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "پنهان کردن آموخته‌شده‌ها",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Text(
                        text = "پاتوژن‌هایی که آموخته‌اید در فهرست نمایش داده نمی‌شوند",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 11.sp
                    )
                }
                // The switch ignores the new checked value and only calls onHideLearnedToggle, so
                // the caller flips hideLearned. The switch moves only after hideLearned comes back
                // changed.
                Switch(
                    checked = hideLearned,
                    onCheckedChange = { onHideLearnedToggle() },
                    modifier = Modifier.testTag("hide_learned_switch"),
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color.White,
                        checkedTrackColor = CrimsonPrimary
                    )
                )
            }
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Reset and confirm share the row equally through weight(1f). Reset does whatever
                // onResetFilters does, and the sheet stays open.
                OutlinedButton(
                    onClick = onResetFilters,
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp)
                        .testTag("reset_filters_button"),
                    shape = RoundedCornerShape(14.dp),
                    content = resetButtonContentLambda
                )
                // Confirm only calls onDismiss; nothing is committed here because every choice was
                // already sent.
                Button(
                    onClick = onDismiss,
                    modifier = Modifier
                        .weight(1f)
                        .height(46.dp)
                        .testTag("confirm_filters_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = CrimsonPrimary),
                    content = confirmButtonContentLambda
                )
            }
        }
    }
}

/**
 * Small heading above a group of controls, with more space above than below so it sits with the
 * controls that follow.
 */
@Composable
private fun SheetSectionTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(top = 14.dp, bottom = 6.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontSize = 12.sp,
        fontWeight = FontWeight.SemiBold
    )
}

/**
 * The blur button calls onAccepted(true) and the other button calls onAccepted(false). The dialog
 * never hides itself, so the caller must stop showing it after either call.
 */
@Composable
fun NsfwFirstLaunchDialog(onAccepted: (Boolean) -> Unit) {
    // The choice must be made explicitly: back and outside taps do nothing, and onDismissRequest
    // is never called.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // The column scrolls so both buttons stay reachable on short screens.
        OverlaySurface(tag = "nsfw_dialog") {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(22.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .clip(CircleShape)
                        .background(AmberBookmark.copy(alpha = 0.15f)),
                    contentAlignment = Alignment.Center
                ) {
                    // A null contentDescription leaves the icon out of screen-reader output; the
                    // title below is read instead.
                    Icon(
                        imageVector = Icons.Filled.Warning,
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = AmberBookmark
                    )
                }
                Spacer(modifier = Modifier.height(14.dp))
                Text(
                    text = "هشدار محتوای بالینی",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "این کاتالوگ شامل تصاویر واقعی پزشکی و بالینی از بیماری‌ها و ضایعات است " +
                        "که ممکن است برای برخی افراد ناخوشایند یا آزاردهنده باشد. " +
                        "می‌توانید تصاویر را تار ببینید و هر تصویر را با لمس آشکار کنید.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(20.dp))
                // The filled primary button is the blurred choice; the outlined button below it is
                // the unblurred one.
                Button(
                    onClick = { onAccepted(true) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .testTag("nsfw_accept_blur_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = CrimsonPrimary)
                ) {
                    Text(
                        text = "ادامه با تصاویر تار",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                OutlinedButton(
                    onClick = { onAccepted(false) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .testTag("nsfw_accept_no_blur_button"),
                    shape = RoundedCornerShape(14.dp)
                ) {
                    Text(
                        text = "ادامه بدون تار شدن",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 13.sp
                    )
                }
            }
        }
    }
}

/**
 * Sign-in and registration share one form. The text, mode and error live in remember state, so
 * they survive recomposition but start empty each time the dialog enters composition. onLogin and
 * onRegister receive the username, password, a success callback and an error callback. The success
 * callback is onDismiss, so a successful call closes the dialog, and the error callback puts its
 * text under the fields.
 */
@Composable
fun AuthDialog(
    isLoading: Boolean,
    onDismiss: () -> Unit,
    onLogin: (String, String, () -> Unit, (String) -> Unit) -> Unit,
    onRegister: (String, String, () -> Unit, (String) -> Unit) -> Unit
) {
    var username by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // The dialog starts in sign-in mode; this flag picks the title, the button label, the switch
    // text and which callback submit uses.
    var isRegisterMode by remember { mutableStateOf(false) }
    // Null hides the error line entirely.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Full-width dialog windows: with the platform's default width, a window holding a text field
    // lays itself out again on every frame and never goes idle under Robolectric.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        OverlaySurface(tag = "auth_dialog") {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(22.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(modifier = Modifier.weight(1f)) {
                        // brandHeader is called as a function value; the weighted Box gives it all
                        // the width left of the close button.
                        AuthDialogSingletons.brandHeader()
                    }
                    OverlayCloseButton(tag = "auth_close_button", onClick = onDismiss)
                }
                Spacer(modifier = Modifier.height(16.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    AuthDialogSingletons.accountIcon()
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = if (isRegisterMode) "ایجاد حساب کاربری" else "ورود به حساب کاربری",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.height(14.dp))
                OverlayTextField(
                    value = username,
                    onValueChange = { username = it },
                    label = "نام کاربری",
                    tag = "auth_username_input",
                    isPassword = false
                )
                Spacer(modifier = Modifier.height(10.dp))
                OverlayTextField(
                    value = password,
                    onValueChange = { password = it },
                    label = "رمز عبور",
                    tag = "auth_password_input",
                    isPassword = true
                )
                // The error line and its spacer exist only while errorMessage is non-null, so
                // clearing the message removes both.
                errorMessage?.let { message ->
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = message,
                        modifier = Modifier.testTag("auth_error_text"),
                        color = CrimsonPrimary,
                        fontSize = 12.sp
                    )
                }
                Spacer(modifier = Modifier.height(18.dp))
                // Clears any old error before submitting, so a message from the previous attempt
                // does not sit beside the new one. The mode picks onRegister or onLogin, and both
                // fields are sent exactly as typed.
                Button(
                    onClick = {
                        errorMessage = null
                        val submit = if (isRegisterMode) onRegister else onLogin
                        submit(username, password, onDismiss) { errorMessage = it }
                    },
                    enabled = !isLoading,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .testTag("auth_submit_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = CrimsonPrimary)
                ) {
                    // While isLoading is true the button is disabled and shows a small white
                    // spinner in place of its label, so no further taps reach onClick.
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text(
                            text = if (isRegisterMode) "ثبت‌نام" else "ورود",
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
                Spacer(modifier = Modifier.height(6.dp))
                // Switching mode keeps the typed username and password and clears any error left
                // from the other mode.
                TextButton(
                    onClick = {
                        isRegisterMode = !isRegisterMode
                        errorMessage = null
                    },
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .testTag("auth_mode_switch")
                ) {
                    Text(
                        text = if (isRegisterMode) {
                            "حساب دارید؟ وارد شوید"
                        } else {
                            "حساب ندارید؟ ثبت‌نام کنید"
                        },
                        color = CrimsonPrimary,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Shows the signed-in user, three counts and a password-change form. The password fields and the
 * message live in local state. onUpdatePassword receives the old and new passwords plus success
 * and error callbacks, and only the success callback clears the fields.
 */
@Composable
fun ProfileDialog(
    user: User,
    learnedCount: Int,
    bookmarkedCount: Int,
    favoritesCount: Int,
    onDismiss: () -> Unit,
    onLogout: () -> Unit,
    onUpdatePassword: (String, String, () -> Unit, (String) -> Unit) -> Unit
) {
    var oldPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    // Picks the message colour: green for success, crimson for errors.
    var messageIsSuccess by remember { mutableStateOf(false) }
    // Exact, case-sensitive comparison. Any other role, including "Owner", gets the user badge and
    // the user label.
    val isOwner = user.role == "owner"

    // Full-width dialog windows: with the platform's default width, a window holding a text field
    // lays itself out again on every frame and never goes idle under Robolectric.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        OverlaySurface(tag = "profile_dialog") {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(22.dp)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(46.dp)
                            .clip(CircleShape)
                            .background(CrimsonPrimary.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (isOwner) "👑" else "🩺",
                            fontSize = 20.sp
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    // weight(1f) gives the name the middle width, and maxLines = 1 keeps a long
                    // username from growing the header.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = user.username,
                            modifier = Modifier.testTag("profile_username"),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                        Text(
                            text = if (isOwner) "مالک" else "کاربر",
                            modifier = Modifier.testTag("profile_role"),
                            color = CrimsonPrimary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                    OverlayCloseButton(tag = "profile_close_button", onClick = onDismiss)
                }

                Spacer(modifier = Modifier.height(18.dp))
                // Three equal-width tiles, each given weight(1f).
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    ProfileStat(
                        count = learnedCount,
                        label = "آموخته‌شده",
                        color = EmeraldLearned,
                        tag = "profile_learned_count",
                        modifier = Modifier.weight(1f)
                    )
                    ProfileStat(
                        count = bookmarkedCount,
                        label = "نشان‌شده",
                        color = AmberBookmark,
                        tag = "profile_bookmarked_count",
                        modifier = Modifier.weight(1f)
                    )
                    ProfileStat(
                        count = favoritesCount,
                        label = "علاقه‌مندی",
                        color = CrimsonPrimary,
                        tag = "profile_favorites_count",
                        modifier = Modifier.weight(1f)
                    )
                }

                Spacer(modifier = Modifier.height(18.dp))
                Text(
                    text = "تغییر رمز عبور",
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(8.dp))
                OverlayTextField(
                    value = oldPassword,
                    onValueChange = { oldPassword = it },
                    label = "رمز عبور فعلی",
                    tag = "profile_old_password_input",
                    isPassword = true
                )
                Spacer(modifier = Modifier.height(8.dp))
                OverlayTextField(
                    value = newPassword,
                    onValueChange = { newPassword = it },
                    label = "رمز عبور جدید",
                    tag = "profile_new_password_input",
                    isPassword = true
                )
                message?.let { text ->
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = text,
                        modifier = Modifier.testTag("profile_message_text"),
                        color = if (messageIsSuccess) EmeraldLearned else CrimsonPrimary,
                        fontSize = 12.sp
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
                // Clears the old message, then hands both passwords to the caller. On success the
                // fields empty and a green confirmation appears. On error the fields keep their
                // text so the user can correct them, and the error shows in crimson.
                Button(
                    onClick = {
                        message = null
                        onUpdatePassword(
                            oldPassword,
                            newPassword,
                            {
                                oldPassword = ""
                                newPassword = ""
                                messageIsSuccess = true
                                message = "رمز عبور با موفقیت تغییر کرد"
                            },
                            { error ->
                                messageIsSuccess = false
                                message = error
                            }
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .testTag("profile_change_password_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = CrimsonPrimary)
                ) {
                    Text(
                        text = "تغییر رمز عبور",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))
                // onLogout runs before onDismiss, so the caller handles the logout first and then
                // the request to close.
                OutlinedButton(
                    onClick = {
                        onLogout()
                        onDismiss()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp)
                        .testTag("profile_logout_button"),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.outlinedButtonColors(contentColor = CrimsonPrimary)
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.Logout,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        text = "خروج از حساب",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

/**
 * A tinted rounded tile with the number in the given colour and a one-line label. The tag sits on
 * the number text, so tests read the count itself; a count of 0 shows "0".
 */
@Composable
private fun ProfileStat(
    count: Int,
    label: String,
    color: Color,
    tag: String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(color.copy(alpha = 0.12f))
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = count.toString(),
            modifier = Modifier.testTag(tag),
            color = color,
            fontSize = 18.sp,
            fontWeight = FontWeight.Black
        )
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            maxLines = 1
        )
    }
}

/**
 * The shared dialog card. It fills the window width less 14dp on each side, and where a dialog
 * uses a full-width window, that inset keeps the card off the screen edges. Shape and tonal and
 * shadow elevation are the same for every overlay that uses it.
 */
@Composable
private fun OverlaySurface(
    tag: String,
    content: @Composable () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .testTag(tag),
        shape = RoundedCornerShape(26.dp),
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 6.dp,
        shadowElevation = 10.dp,
        content = content
    )
}

/**
 * Close icon button for the dialogs, with the same content description as the dossier's close
 * buttons.
 */
@Composable
private fun OverlayCloseButton(tag: String, onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.testTag(tag)
    ) {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "بستن",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * One-line outlined field. isPassword both masks the text with PasswordVisualTransformation and
 * asks for a password keyboard; otherwise the text shows as typed with a normal keyboard.
 * singleLine keeps Enter from adding new lines, and the focus colours use the crimson accent.
 */
@Composable
private fun OverlayTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    tag: String,
    isPassword: Boolean
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .testTag(tag),
        label = { Text(text = label, fontSize = 12.sp) },
        singleLine = true,
        visualTransformation = if (isPassword) {
            PasswordVisualTransformation()
        } else {
            VisualTransformation.None
        },
        keyboardOptions = KeyboardOptions(
            keyboardType = if (isPassword) KeyboardType.Password else KeyboardType.Text
        ),
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = CrimsonPrimary,
            focusedLabelColor = CrimsonPrimary,
            cursorColor = CrimsonPrimary
        )
    )
}
