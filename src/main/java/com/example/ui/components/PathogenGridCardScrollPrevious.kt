/*
 * Animates the grid pager one page back, suspending until the scroll finishes.
 */
package com.example.ui.components

import androidx.compose.foundation.pager.PagerState

suspend fun scrollGridCardPrevious(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
