package renrevik.image.basic

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import java.io.File
import renrevik.common.basic.widget.RenrevikTopBar
import renrevik.image.basic.permission.rememberImagePermissionState

/**
 * A page that lets the user pick one image from the gallery, or take a photo when openCamera is
 * set; the image's uri goes to onPick. With requestPermissions the read permission is asked first,
 * unless the user refused it before: then the page says why it is needed and offers to ask again.
 */
@Composable
fun ImagePicker(
    requestPermissions: Boolean,
    modifier: Modifier = Modifier,
    openCamera: Boolean = false,
    navigateUp: () -> Unit,
    onPick: (Uri) -> Unit,
) {
    val context = LocalContext.current
    val permissionState = rememberImagePermissionState()
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        permissionState.onResult(it)
    }
    val gallery = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        uri?.let(onPick)
    }
    // The preview photo is written to the cache, so it is handed on as a file uri like any other.
    val camera = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        bitmap?.let {
            val file = File.createTempFile("photo", ".png", context.cacheDir)
            file.outputStream().use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }
            onPick(Uri.fromFile(file))
        }
    }
    Scaffold(modifier = modifier, topBar = { RenrevikTopBar(title = "选择图片", navigateUp = navigateUp) }) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(it),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (requestPermissions && !permissionState.granted) {
                // Asked once on arrival; after a refusal only the button below asks again.
                LaunchedEffect(permissionState.userReject) {
                    if (permissionState.userReject == false) permission.launch(permissionState.permission)
                }
                if (permissionState.userReject == true) {
                    Text(text = "选择图片需要读取相册的权限，您已拒绝授权", modifier = Modifier.padding(horizontal = 32.dp))
                    Button(onClick = { permission.launch(permissionState.permission) }) {
                        Text(text = "授予权限")
                    }
                }
            } else {
                Button(onClick = {
                    gallery.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }) {
                    Icon(imageVector = Icons.Filled.PhotoLibrary, contentDescription = null)
                    Text(text = "从相册选择", modifier = Modifier.padding(start = 8.dp))
                }
                if (openCamera) {
                    Button(onClick = { camera.launch(null) }) {
                        Icon(imageVector = Icons.Filled.PhotoCamera, contentDescription = null)
                        Text(text = "拍照", modifier = Modifier.padding(start = 8.dp))
                    }
                }
            }
        }
    }
}

/**
 * Shows the picker until an image is picked, then content with the picked uri.
 */
@Composable
fun ImageSinglePickerScreen(
    requestPermissions: Boolean,
    navigateUp: () -> Unit,
    content: @Composable (Uri) -> Unit,
) {
    var picked by rememberSaveable { mutableStateOf<Uri?>(null) }
    val uri = picked
    if (uri != null) {
        content(uri)
    } else {
        ImagePicker(
            requestPermissions = requestPermissions,
            modifier = Modifier.fillMaxSize(),
            navigateUp = navigateUp,
            onPick = { picked = it }
        )
    }
}
