/*
 * Animates the pager one page back, suspending until the scroll ends.
 */
package com.example.ui.components

import androidx.compose.foundation.pager.PagerState

suspend fun scrollCardPrevious(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
