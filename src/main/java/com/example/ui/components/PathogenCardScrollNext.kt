/*
 * Animates the pager one page forward, suspending until the scroll ends.
 */
package com.example.ui.components

import androidx.compose.foundation.pager.PagerState

suspend fun scrollCardNext(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
