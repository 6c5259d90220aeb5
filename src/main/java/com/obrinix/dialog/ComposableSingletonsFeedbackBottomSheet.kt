package com.obrinix.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.feedback_is_too_short
import com.obrinix.composeapp.generated.resources.send
import com.obrinix.composeapp.generated.resources.the_more_detail_the_better
import org.jetbrains.compose.resources.stringResource

/**
 * One shared instance: the block captures nothing, so an untracked lambda is enough and every
 * caller reuses this object. The scope receiver is unused; the error color follows the current
 * theme.
 */
internal val `lambda$748413316`: @Composable() (AnimatedVisibilityScope.() -> Unit) = composableLambdaInstance(
    key = 748413316,
    tracked = false,
    block = @Composable { _: AnimatedVisibilityScope ->
        Text(
            text = stringResource(Res.string.feedback_is_too_short),
            color = MaterialTheme.colorScheme.error
        )
    }
) as @Composable() (AnimatedVisibilityScope.() -> Unit)

/**
 * Hint text without a receiver, for slots that take a plain composable.
 */
internal val `lambda$714667429`: @Composable() (() -> Unit) = composableLambdaInstance(
    key = 714667429,
    tracked = false,
    block = @Composable {
        Text(
            text = stringResource(Res.string.the_more_detail_the_better)
        )
    }
) as @Composable() (() -> Unit)

internal val `lambda$-1314660708`: @Composable() ((RowScope).() -> Unit) = composableLambdaInstance(
    key = -1314660708,
    tracked = false,
    block = @Composable { _: RowScope ->
        Text(
            text = stringResource(Res.string.send)
        )
    }
) as @Composable() ((RowScope).() -> Unit)
