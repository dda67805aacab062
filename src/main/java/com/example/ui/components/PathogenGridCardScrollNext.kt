/*
 * Animates the grid pager one page forward, suspending until the scroll finishes.
 */
package com.example.ui.components

import androidx.compose.foundation.pager.PagerState

suspend fun scrollGridCardNext(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage + 1)
}
