/*
 * Shows the generated logo-with-text drawable as an Image, with a fixed content description, sized
 * and placed by the caller's modifier.
 */
package com.obrinix.util

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obrinix.composeapp.generated.resources.Res
import com.obrinix.composeapp.generated.resources.logo_text
import org.jetbrains.compose.resources.painterResource

@Composable
fun LogoWithText(modifier: Modifier = Modifier) {
    Image(painterResource(Res.drawable.logo_text), contentDescription = "Obrinix", modifier = modifier)
}
