package com.example.ui.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Labels of the exit dialog's buttons; they take the buttons' content colours.
 */
@Composable
fun ConfirmLabel() {
    Text(text = "خروج", fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

@Composable
fun DismissLabel() {
    Text(text = "انصراف", fontSize = 13.sp, fontWeight = FontWeight.Medium)
}
