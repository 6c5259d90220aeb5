package com.obrinix.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.cancel
import com.obrinix.composeapp.generated.resources.comment
import com.obrinix.composeapp.generated.resources.submit
import com.obrinix.composeapp.generated.resources.whats_wrong
import org.jetbrains.compose.resources.stringResource

/**
 * Each instance here has its own key, matching the number in its name. The RowScope receiver is
 * unused; only the label is drawn.
 */
internal val `lambda$809475398`: @Composable() ((RowScope).() -> Unit) = composableLambdaInstance(
    key = 809475398,
    tracked = false,
    block = @Composable { _: RowScope ->
        Text(
            text = stringResource(Res.string.submit)
        )
    }
) as @Composable() ((RowScope).() -> Unit)

internal val `lambda$-646286379`: @Composable() ((RowScope).() -> Unit) = composableLambdaInstance(
    key = -646286379,
    tracked = false,
    block = @Composable { _: RowScope ->
        Text(
            text = stringResource(Res.string.cancel)
        )
    }
) as @Composable() ((RowScope).() -> Unit)

internal val `lambda$1186456922`: @Composable() (() -> Unit) = composableLambdaInstance(
    key = 1186456922,
    tracked = false,
    block = @Composable {
        // TextAlign.Center only has an effect because fillMaxWidth widens the text; at its natural
        // width there is no spare room to center within.
        Text(
            text = stringResource(Res.string.whats_wrong),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }
) as @Composable() (() -> Unit)

/**
 * Plain label without a modifier, unlike the centered title above.
 */
internal val `lambda$-633545493`: @Composable() (() -> Unit) = composableLambdaInstance(
    key = -633545493,
    tracked = false,
    block = @Composable {
        Text(
            text = stringResource(Res.string.comment)
        )
    }
) as @Composable() (() -> Unit)
