package com.obrinix.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.practicetab_apply_filter
import org.jetbrains.compose.resources.stringResource

internal val `lambda$602816881`: @Composable() (() -> Unit) = composableLambdaInstance(
    key = 602816881,
    tracked = false,
    block = @Composable {
        // The content description is a fixed literal, not a string resource, so it is not
        // localized.
        Icon(
            contentDescription = "Close",
            imageVector = Icons.Filled.Close
        )
    }
) as @Composable() (() -> Unit)

/**
 * Takes RowScope only to fit a row-scoped slot; the scope itself is unused.
 */
internal val `lambda$1559611967`: @Composable() ((RowScope).() -> Unit) = composableLambdaInstance(
    key = 1559611967,
    tracked = false,
    block = @Composable { _: RowScope ->
        Text(
            text = stringResource(Res.string.practicetab_apply_filter)
        )
    }
) as @Composable() ((RowScope).() -> Unit)
