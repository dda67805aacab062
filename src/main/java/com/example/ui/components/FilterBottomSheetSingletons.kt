/*
 * Keeps the filter sheet's icon, label and button content as top-level composable lambda values,
 * so each exists as a single instance created once when the file is initialized. Callers pass
 * these same instances into composable slots instead of writing new lambdas inline. The two
 * RowScope lambdas need a row-scoped slot, while the rest fit any plain composable slot.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * This is the only icon here with a content description, so accessibility services can announce
 * it; the 15 dp icons pass null and rely on the label next to them.
 */
internal val closeIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = "بستن",
        modifier = Modifier.size(18.dp)
    )
}
/**
 * All plain labels use 11.5 sp and maxLines = 1, so they stay the same size and a long label is
 * cut off rather than wrapping onto a second line.
 */
internal val newestLabelLambda: @Composable () -> Unit = {
    Text(text = "جدیدترین", fontSize = 11.5.sp, maxLines = 1)
}
internal val nameOrderLabelLambda: @Composable () -> Unit = {
    Text(text = "الفبای نام", fontSize = 11.5.sp, maxLines = 1)
}
internal val agentOrderLabelLambda: @Composable () -> Unit = {
    Text(text = "الفبای عامل", fontSize = 11.5.sp, maxLines = 1)
}
internal val allPathogensLabelLambda: @Composable () -> Unit = {
    Text(text = "همه پاتوژن‌ها", fontSize = 11.5.sp, maxLines = 1)
}
internal val favoritesLabelLambda: @Composable () -> Unit = {
    Text(text = "علاقه‌مندی‌ها", fontSize = 11.5.sp, maxLines = 1)
}
internal val favoriteIconLambda: @Composable () -> Unit = {
    Icon(Icons.Filled.Favorite, null, modifier = Modifier.size(15.dp))
}
internal val bookmarksLabelLambda: @Composable () -> Unit = {
    Text(text = "نشان‌شده‌ها", fontSize = 11.5.sp, maxLines = 1)
}
internal val bookmarkIconLambda: @Composable () -> Unit = {
    Icon(Icons.Filled.Bookmark, null, modifier = Modifier.size(15.dp))
}
internal val learnedLabelLambda: @Composable () -> Unit = {
    Text(text = "آموخته‌شده", fontSize = 11.5.sp, maxLines = 1)
}
internal val checkIconLambda: @Composable () -> Unit = {
    Icon(Icons.Filled.Check, null, modifier = Modifier.size(15.dp))
}
/**
 * The RowScope receiver means this can only be used as content of a row-scoped slot; start padding
 * follows layout direction, so in right-to-left layouts the gap sits on the icon's other side.
 */
internal val resetButtonContentLambda: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Filled.DeleteSweep,
        contentDescription = null,
        modifier = Modifier.size(16.dp)
    )
    Text(
        text = "پاکسازی",
        modifier = Modifier.padding(start = 6.dp),
        fontSize = 12.sp
    )
}
/**
 * The text color is fixed to white rather than taken from the theme, so it is readable only if the
 * caller gives the button a dark enough background.
 */
internal val confirmButtonContentLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = "تایید",
        color = Color.White,
        fontSize = 12.5.sp,
        fontWeight = FontWeight.Bold
    )
}
