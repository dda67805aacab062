/*
 * Renders one multiple-choice quiz question, together with a score bar, from caller-supplied state
 * and sends each choice back through callbacks. Whether an answer has been given is derived only
 * from selectedAnswer being non-null. Before an answer, every option is a neutral enabled button.
 * Once an answer is given, every option is disabled, and the correct option and any wrong pick are
 * coloured and marked with an icon. After answering, a row appears that moves on to the next
 * question or opens the question's disease. A null question shows an empty message below the
 * stats.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.data.model.Disease
import com.example.ui.theme.CrimsonPrimary
import com.example.ui.theme.EmeraldLearned
import com.example.ui.theme.MedicalCyan
import com.example.ui.viewmodel.QuizQuestion

/**
 * Stateless quiz: the view model owns the question, the chosen answer and the counters, and
 * ignores any answer after the first.
 */
@Composable
fun QuizScreen(
    question: QuizQuestion?,
    selectedAnswer: String?,
    score: Int,
    total: Int,
    streak: Int,
    onSelectAnswer: (String) -> Unit,
    onNextQuestion: () -> Unit,
    onDossierClicked: (Disease) -> Unit
) {
    // The context is needed only to build the Coil ImageRequest for the clue image.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp)
            .testTag("quiz_screen"),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The stats row is drawn before the null check, so the counters stay visible even when no
        // question can be built.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Score, total and streak are shown as given. This screen does no arithmetic on them.
            QuizStat(text = "امتیاز: $score", color = EmeraldLearned, tag = "quiz_score")
            QuizStat(text = "کل پاسخ‌ها: $total", color = MedicalCyan, tag = "quiz_total")
            QuizStat(text = "پاسخ‌های پیاپی: $streak", color = CrimsonPrimary, tag = "quiz_streak")
        }

        // This branch covers the case where no question exists. The message states that at least
        // two diseases are needed to build a quiz.
        if (question == null) {
            Text(
                text = "برای ساختن آزمون دست‌کم دو بیماری لازم است.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 48.dp)
                    .testTag("quiz_empty")
            )
            // This returns from the Column lambda only, skipping the question, the options and the
            // follow-up buttons.
            return@Column
        }

        // The category badge is a pale 12% alpha crimson fill behind crimson text.
        Surface(
            shape = RoundedCornerShape(8.dp),
            color = CrimsonPrimary.copy(alpha = 0.12f)
        ) {
            // question.category is shown as given here, without the translation helper used on the
            // flashcard chips.
            Text(
                text = question.category,
                color = CrimsonPrimary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .padding(horizontal = 8.dp, vertical = 3.dp)
                    .testTag("quiz_category")
            )
        }

        Text(
            text = question.question,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 26.sp,
            modifier = Modifier.testTag("quiz_question")
        )

        // The image is shown only for a non-null URL. Crop fills the fixed 180dp height, and
        // crossfade fades the image in once it has loaded.
        if (question.imageUrl != null) {
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(question.imageUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = "تصویر سرنخ",
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .testTag("quiz_clue_image")
            )
        }

        // The excerpt block appears only for non-blank text, so an empty string adds no empty grey
        // box.
        if (!question.textExcerpt.isNullOrBlank()) {
            Surface(
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    text = question.textExcerpt,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    lineHeight = 22.sp,
                    modifier = Modifier
                        .padding(12.dp)
                        .testTag("quiz_excerpt")
                )
            }
        }

        // Every per-option decision below depends on this single flag.
        val answered = selectedAnswer != null
        // The option index becomes the test tag suffix, so tags follow display order rather than
        // option text.
        question.options.forEachIndexed { index, option ->
            val isCorrect = option == question.correctAnswer
            // An option counts as a wrong pick only after answering, only if it is not the correct
            // answer, and only if it is the selected one.
            val isWrongPick = answered && !isCorrect && option == selectedAnswer
            // Example: options A, B, C, D with B correct and D chosen give B green, D crimson, and
            // A and C neutral. Before any answer, all four are neutral, because correctness alone
            // does not colour a button.
            val container = when {
                answered && isCorrect -> EmeraldLearned
                isWrongPick -> CrimsonPrimary
                else -> MaterialTheme.colorScheme.surfaceVariant
            }
            // White text is used only on the two coloured buttons. Neutral options keep the
            // onSurface text colour.
            val content = if (answered && (isCorrect || isWrongPick)) Color.White else MaterialTheme.colorScheme.onSurface
            // The disabled colours equal the enabled ones so the marks stay readable after answering.
            Button(
                onClick = { onSelectAnswer(option) },
                enabled = !answered,
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 52.dp)
                    .testTag("quiz_option_$index"),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = container,
                    contentColor = content,
                    disabledContainerColor = container,
                    disabledContentColor = content
                )
            ) {
                // The weight lives in the Button's RowScope. It makes the text take the remaining
                // width, which pushes the mark icon to the end edge.
                Text(
                    text = option,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.weight(1f)
                )
                // The correct option gets a check icon and the wrong pick gets a cancel icon. Each
                // has its own spoken description.
                if (answered && (isCorrect || isWrongPick)) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Icon(
                        imageVector = if (isCorrect) Icons.Filled.CheckCircle else Icons.Filled.Cancel,
                        contentDescription = if (isCorrect) "پاسخ درست" else "پاسخ نادرست",
                        modifier = Modifier.size(20.dp)
                    )
                }
            }
        }

        // Both follow-up actions appear only after an answer. Each takes half the width because
        // both have weight 1.
        if (answered) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Button(
                    onClick = onNextQuestion,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("quiz_next_button"),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = CrimsonPrimary,
                        contentColor = Color.White
                    )
                ) {
                    Text(text = "سؤال بعدی", fontWeight = FontWeight.Bold)
                }
                // The dossier button opens the disease stored on the question, not the option the
                // user picked.
                OutlinedButton(
                    onClick = { onDossierClicked(question.disease) },
                    modifier = Modifier
                        .weight(1f)
                        .testTag("quiz_open_dossier_button"),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Text(text = "مشاهده پرونده", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

/**
 * This is a stat pill that shows its text in the given colour over a 12% alpha fill of that same
 * colour.
 */
@Composable
private fun QuizStat(text: String, color: Color, tag: String) {
    Surface(
        shape = RoundedCornerShape(10.dp),
        color = color.copy(alpha = 0.12f)
    ) {
        Text(
            text = text,
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier
                .padding(horizontal = 10.dp, vertical = 6.dp)
                .testTag(tag)
        )
    }
}
