/*
 * Shows the signed-in user's profile: the name, contact rows and account rows, plus a circular
 * profile photo that can be replaced from the camera or the gallery. onCreate reads the account
 * lists from AppState, picks the "CC" account, and starts a chain in which loadUserDetails fills
 * detailRows, loadAccountSummary appends product rows and may hand over to loadCardStatement, and
 * whichever request finishes last attaches ProfileAdapter to the list. Photos come back through
 * onActivityResult and are stored in PreferenceStore as base64 JPEG text under "Image_URI",
 * together with "image_source" and "image_angle", so that loadSavedProfileImage can rebuild them
 * on the next launch. Permission prompts loop back through onRequestPermissionsResult, which
 * re-runs openCamera or pickImageFromGallery once access is granted.
 */
package com.zenneto.plannet.offline.homeandothers

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenneto.plannet.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.config.AppConfig
import app.core.AppState
import core.DialogHelper
import app.core.ServerRequest
import de.hdodenhof.circleimageview.CircleImageView
import imaging.BitmapUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URISyntaxException
import com.yalantis.ucrop.UCrop
import media.FilePathUtils
import media.MediaUtils
import app.model.DetailRow
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject
import session.AccountInfo
import session.AccountItem
import session.PreferenceStore

class UserProfileActivity : AppCompatActivity() {

    /**
     * Set by pickImageFromGallery before it asks for storage access, so that the storage grant
     * callback knows whether to resume the gallery flow or the camera flow.
     */
    private var pickFromGallery = false
    /**
     * The four codes tell callbacks apart: 99 and 101 are matched in onRequestPermissionsResult,
     * while 100 and 102 are matched in onActivityResult.
     */
    private val storagePermissionCode = 99
    private val cameraPermissionCode = 101
    private val captureRequestCode = 100
    private val galleryRequestCode = 102

    /**
     * Target file Uri for the photo. openCamera sets it before launching the capture, and
     * onActivityResult reads its path once the camera returns.
     */
    private var imageUri: Uri? = null
    /**
     * Matched first in onRequestPermissionsResult; no code in this class assigns it after
     * initialisation.
     */
    private var phoneRequestCode = 0
    private var bottomSheet: BottomSheetDialog? = null
    lateinit var storePreference: PreferenceStore

    private val dialogHelper = DialogHelper()

    /**
     * Rows shown in the list. loadUserDetails clears it and adds five rows, then each server
     * response appends to it. One list instance is handed to ProfileAdapter.
     */
    private val detailRows = ArrayList<DetailRow>()

    private var userGeneralInfo = ArrayList<AccountInfo>()
    private var userAccountInfo = ArrayList<AccountItem>()

    /**
     * Assigned only inside findCcAccountId when a "CC" account exists. loadCardStatement reads it,
     * so that path relies on such an account being present.
     */
    private lateinit var cardNo: String
    private lateinit var accId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_profile)

        supportActionBar?.hide()

        storePreference = PreferenceStore(this)

        // The screen reads index 0 of accountList from here onward, so the list must hold at least
        // one entry when the activity is created.
        userGeneralInfo = AppState.getInstance().accountList
        userAccountInfo = AppState.getInstance().itemList

        // Set name from user general info
        val nameTextView = findViewById<TextView>(R.id.name)
        nameTextView.text = userGeneralInfo.get(0).userName

        // Must run before loadUserDetails, because the request chain it starts can reach
        // loadCardStatement, which sends accId and reads cardNo.
        accId = findCcAccountId()

        loadSavedProfileImage()
        loadUserDetails()
        setupProfileImageClick()

        // Back button action
        findViewById<ImageView>(R.id.back).setOnClickListener {
            closeScreen()
        }
    }

    /**
     * Loads and displays the saved profile image from the preference store
     * Handles base64 decoding and image orientation correction
     */
    private fun loadSavedProfileImage() {
        val savedImageUri = storePreference.getString("Image_URI")
        val angle = storePreference.getInt("image_angle", 0)
        val imageSource = storePreference.getBoolean("image_source", false)

        // Camera shots are stored unrotated, because onActivityResult compresses the bitmap before
        // fixImageOrientation turns it. The saved angle is therefore applied again here, while
        // gallery images ("image_source" true) are shown as decoded.
        if (savedImageUri != null && savedImageUri.isNotEmpty()) {
            // Decode base64 string to byte array
            val bytes = Base64.decode(savedImageUri, Base64.DEFAULT)

            // Convert byte array to bitmap
            val sourceBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)

            // Scale bitmap to desired dimensions
            val scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, 120, 120, false)

            // Get profile image view
            val profileImageView = findViewById<CircleImageView>(R.id.profile_image)

            // Apply image rotation based on source and stored angle
            val finalBitmap = if (imageSource) {
                // If from gallery, display as is
                scaledBitmap
            } else {
                // If from camera, apply stored rotation angle
                BitmapUtils.rotate(scaledBitmap, angle)
            }

            // Set the final bitmap to ImageView
            profileImageView.setImageBitmap(finalBitmap)
        }
    }


    /**
     * Scans every account and keeps the last one whose type equals "CC". It returns that account's
     * id and sets cardNo as a side effect. If no account matches, it returns "" and leaves cardNo
     * unassigned.
     */
    private fun findCcAccountId(): String {
        var accId = ""
        for (i in 0 until userAccountInfo.size) {
            if (userAccountInfo.get(i).getAccountType() == "CC") {
                accId = userAccountInfo.get(i).getAccId()
                cardNo = userAccountInfo.get(i).getAccountNo()
            }
        }
        return accId
    }

    /**
     * Builds the five fixed rows from the first AccountInfo in a set order: name, email, mobile,
     * address and login id. An empty billing address shows the placeholder text instead. It then
     * starts the network chain that appends the account rows.
     */
    private fun loadUserDetails() {
        detailRows.clear()

        val fullName = userGeneralInfo[0].userName
        detailRows.add(DetailRow("Full Name", fullName))

        val email = userGeneralInfo[0].userEmail
        detailRows.add(DetailRow("Email Address", email))

        val mobileNumber = userGeneralInfo[0].userMobileNo
        detailRows.add(DetailRow("Mobile Number", mobileNumber))

        val address = userGeneralInfo[0].billingAddress
        detailRows.add(DetailRow("Address", if (address.isEmpty()) "No Address found" else address))

        val username = userGeneralInfo[0].loginId
        detailRows.add(DetailRow("User Name", username))

        loadAccountSummary()
    }

    private fun setupProfileImageClick() {
        findViewById<CircleImageView>(R.id.profile_image).setOnClickListener {
            showImageChooser()
        }
    }

    /**
     * Returns true at once when access is already held, or on devices below API 23. Otherwise it
     * starts the system prompt and returns false, and the caller stops; the flow resumes in
     * onRequestPermissionsResult under storagePermissionCode.
     */
    private fun checkStoragePermission(): Boolean {
        var isGranted = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.d("result", "Permission is granted")
            } else {
                Log.d("result", "Permission is revoked")
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    storagePermissionCode
                )
                isGranted = false
            }
        } else {
            Log.v("result", "Permission is granted")
        }
        return isGranted
    }

    /**
     * Uses the same pattern as checkStoragePermission, but for CAMERA; a denied check resumes
     * under cameraPermissionCode.
     */
    private fun checkCameraPermission(): Boolean {
        var isGranted = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Log.d("result", "Permission is granted")
            } else {
                Log.d("result", "Permission is revoked")
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    cameraPermissionCode
                )
                isGranted = false
            }
        } else {
            Log.v("result", "Permission is granted")
        }
        return isGranted
    }

    private fun showImageChooser() {
        val view = layoutInflater.inflate(R.layout.profile_image_chooser, null)
        val layoutCamera = view.findViewById<LinearLayout>(R.id.layout_camera_photo)
        val layoutGallery = view.findViewById<LinearLayout>(R.id.layout_gallery_photo)

        layoutCamera.setOnClickListener {
            if (!MediaUtils.hasCamera(this)) {
                Toast.makeText(
                    applicationContext,
                    "Sorry! Your device doesn't support camera",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                openCamera()
            }
            bottomSheet!!.dismiss()
        }

        layoutGallery.setOnClickListener {
            pickImageFromGallery()
            bottomSheet!!.dismiss()
        }

        bottomSheet = BottomSheetDialog(this)
        bottomSheet!!.setContentView(view)
        bottomSheet!!.show()
    }

    /**
     * Posts an empty parameter list to the account summary endpoint, with the progress bar shown.
     * On success it adds one row per key of ACCOUNT_SUMMARY, using that entry's productName as the
     * label and the key as the value. Only onSuccess contains code.
     */
    private fun loadAccountSummary() {
        showLoading()

        val params = ArrayList<NameValuePair>(20)
        val url = AppConfig.baseUrl + "info_pull/get_account_summary"

        ServerRequest(
            this,
            url,
            params,
            object : ServerRequest.RequestCallback {
                override fun onStart() {}

                override fun onFailure(code: String, message: String) {}

                override fun onSuccess(response: String) {
                    // Called directly, so the content becomes visible before the rows are added;
                    // the list itself appears only once an adapter is attached below or in
                    // loadCardStatement.
                    onFinish()
                    val res = JSONObject(response)
                    val summary = res.getJSONObject("ACCOUNT_SUMMARY")

                    summary.keys().forEach { key ->
                        val productName = summary.getJSONObject(key)
                        val name = productName.getString("productName")
                        Log.e("product name", name)
                        detailRows.add(DetailRow(name, key))
                    }

                    // When the stored clientId is anything other than the text "null", the card
                    // statement request runs next and attaches the adapter itself. Otherwise the
                    // adapter is attached here with the rows gathered so far.
                    if (storePreference.getString("clientId") != "null") {
                        loadCardStatement()
                    } else {
                        val recyclerView = findViewById<RecyclerView>(R.id.item_recycler)
                        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
                        recyclerView.setHasFixedSize(true)
                        recyclerView.adapter = ProfileAdapter(detailRows, true)
                    }
                }

                override fun onFinish() {
                    showProfileContent()
                }
            }
        )
    }

    /**
     * Second step of the chain, reached only from loadAccountSummary. It posts accId and appends
     * two rows for the card, one per currency. optDouble yields NaN when a key is absent, so a row
     * would then read "Credit Limit: NaN BDT".
     */
    private fun loadCardStatement() {
        showLoading()

        val params = ArrayList<NameValuePair>(20).apply {
            add(BasicNameValuePair("accId", accId))
        }
        val url = AppConfig.baseUrl + "api_cards/card_statement_cms"

        ServerRequest(
            this,
            url,
            params,
            object : ServerRequest.RequestCallback {
                override fun onStart() {}

                override fun onFailure(code: String, message: String) {}

                override fun onSuccess(response: String) {
                    onFinish()
                    val resObj = JSONObject(response)
                    val bdt = resObj.optDouble("credit_limit_bdt")
                    val usd = resObj.optDouble("credit_limit_usd")

                    // Masks the card number by keeping the first 4 characters and everything from
                    // index 11, which needs a cardNo of at least 11 characters. For example
                    // "1234567890123456" becomes "1234******23456".
                    detailRows.add(DetailRow(cardNo.substring(0, 4) + "******" + cardNo.substring(11), "Credit Limit: $bdt BDT"))
                    detailRows.add(DetailRow(cardNo.substring(0, 4) + "******" + cardNo.substring(11), "Credit Limit: $usd USD"))

                    val recyclerView = findViewById<RecyclerView>(R.id.item_recycler)
                    recyclerView.layoutManager = LinearLayoutManager(applicationContext)
                    recyclerView.setHasFixedSize(true)
                    recyclerView.adapter = ProfileAdapter(detailRows, true)
                }

                override fun onFinish() {
                    showProfileContent()
                }
            }
        )
    }

    /**
     * Checks storage access first, then creates the output file Uri, then checks camera access. A
     * false check returns quietly because the prompt's callback calls openCamera again, so this
     * method runs once per grant until both permissions are held.
     */
    private fun openCamera() {
        if (checkStoragePermission()) {
            imageUri = MediaUtils.createMediaFileUri(1)
            if (imageUri != null) {
                val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                if (checkCameraPermission()) {
                    val builder = StrictMode.VmPolicy.Builder()
                    StrictMode.setVmPolicy(builder.build())
                    startActivityForResult(takePhotoIntent, captureRequestCode)
                }
            } else {
                Toast.makeText(
                    this@UserProfileActivity,
                    "Oops! Try later",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Opens a chooser that leads with a GET_CONTENT picker for any image type, with the MediaStore
     * ACTION_PICK intent offered as an extra choice. The result comes back under
     * galleryRequestCode.
     */
    private fun pickImageFromGallery() {
        pickFromGallery = true
        if (checkStoragePermission()) {
            imageUri = MediaUtils.createMediaFileUri(1)
            val galleryIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = "image/*"
            }
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            val chooserIntent = Intent.createChooser(galleryIntent, "Select Image").apply {
                putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(photoPickerIntent))
            }
            startActivityForResult(chooserIntent, galleryRequestCode)
        }
    }

    /**
     * Reads the EXIF orientation from the file at imagepath and rotates the bitmap to match. Only
     * 90, 180 and 270 rotate the image and write "image_angle". Any other value, including the
     * default 0 used when the tag is missing, returns the bitmap unchanged and leaves the stored
     * angle as it was.
     */
    fun fixImageOrientation(imagepath: String?, myBitmap: Bitmap): Bitmap {
        var myBitmap = myBitmap
        val exif = ExifInterface(imagepath!!)
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        val angle: Int
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                angle = 90
                myBitmap = BitmapUtils.rotate(myBitmap, angle)
                storePreference.putInt("image_angle", angle)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                angle = 180
                myBitmap = BitmapUtils.rotate(myBitmap, angle)
                storePreference.putInt("image_angle", angle)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                angle = 270
                myBitmap = BitmapUtils.rotate(myBitmap, angle)
                storePreference.putInt("image_angle", angle)
            }
        }
        return myBitmap
    }

    /**
     * The when takes the first matching branch. Both photo request codes are therefore handled
     * whatever the result code, and the crop branches are reached only by other request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == captureRequestCode -> {
                if (resultCode == RESULT_OK) {
                    Log.d("result", "Image Path: ${imageUri!!.path}")
                    var myBitmap: Bitmap? = null
                    val imagePath = imageUri!!.path
                    // If a full-size decode runs out of memory, it retries with inSampleSize 2,
                    // which halves each side. For example 4000x3000 becomes 2000x1500, a quarter
                    // of the pixels.
                    try {
                        myBitmap = BitmapFactory.decodeFile(imagePath)
                    } catch (e: OutOfMemoryError) {
                        try {
                            val options = BitmapFactory.Options().apply {
                                inSampleSize = 2
                            }
                            myBitmap = BitmapFactory.decodeFile(imagePath, options)
                        } catch (ex: Exception) {
                            Log.e("my execution", ex.toString())
                        }
                    }
                    val baos = ByteArrayOutputStream()
                    // JPEG quality 10 keeps the base64 text stored in preferences small; gallery
                    // images use quality 70 instead.
                    myBitmap!!.compress(Bitmap.CompressFormat.JPEG, 10, baos)
                    val byteArray = baos.toByteArray()
                    val encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT)
                    storePreference.putString("Image_URI", encodedImage)
                    // Rotation happens after the bytes are saved, so "image_angle" from this call
                    // is what loadSavedProfileImage applies on the next launch.
                    myBitmap = fixImageOrientation(imageUri!!.path, myBitmap)
                    val b = Bitmap.createScaledBitmap(myBitmap, 100, 120, false)
                    val imageView = findViewById<CircleImageView>(R.id.profile_image)
                    imageView.setImageBitmap(b)
                    // false marks a camera source, which tells loadSavedProfileImage to apply the
                    // stored angle.
                    storePreference.putBoolean("image_source", false)
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(
                        applicationContext,
                        "Sorry! You have cancelled to capture the image.",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Sorry! Failed to capture image",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            requestCode == galleryRequestCode -> {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Resolves the content Uri to a file path in two steps, first with
                        // MediaUtils and then with FilePathUtils on a file Uri, before decoding it
                        // from disk. Only URISyntaxException is caught here.
                        val contentURI = data.data
                        try {
                            val finalPath = MediaUtils.getPathFromUri(this@UserProfileActivity, contentURI)
                            val uri = Uri.fromFile(File(finalPath))
                            val path = FilePathUtils.getPath(this, uri)
                            Log.e("the filepath is", " ${uri.path}")
                            val myBitmap = BitmapFactory.decodeFile(path)
                            val baos = ByteArrayOutputStream()
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos)
                            val byteArray = baos.toByteArray()
                            val encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT)
                            storePreference.putString("Image_URI", encodedImage)
                            val b = Bitmap.createScaledBitmap(myBitmap, 100, 120, false)
                            val imageView = findViewById<CircleImageView>(R.id.profile_image)
                            imageView.setImageBitmap(b)
                            // true marks a gallery source, so the next launch shows the stored
                            // bytes without rotating them.
                            storePreference.putBoolean("image_source", true)
                        } catch (e: URISyntaxException) {
                            e.printStackTrace()
                        }
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(
                        applicationContext,
                        "Sorry! You hav cancelled to attached the image from gallery.",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Sorry! Failed to attached gallery image",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            // Crop result: request code 69, error result code 96
            resultCode == RESULT_OK && requestCode == 69 -> {
                if (data != null) {
                    val resultUri = UCrop.getOutput(data)
                    if (resultUri != null) {
                        Log.d("uc_s", "crop path: " + resultUri.path)
                        // Shows the cropped file at its decoded size without scaling it, and
                        // nothing is written to preferences in this branch.
                        val myBitmap = BitmapFactory.decodeFile(resultUri.path)
                        val imageView = findViewById<CircleImageView>(R.id.profile_image)
                        imageView.setImageBitmap(myBitmap)
                    }
                } else {
                    Log.d("result", "result data: $data")
                }
            }
            resultCode == 96 -> {
                Log.d("result", "crop error: ")
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Branches are keyed by the code passed to requestPermissions. Each branch reads only
        // grantResults[0], because every request in this class asks for one permission.
        if (requestCode == phoneRequestCode) {
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(
                    applicationContext,
                    "Phone permission was not granted.",
                    Toast.LENGTH_LONG
                ).show()
                Toast.makeText(
                    applicationContext,
                    "To enable Phone service feature,please go to Settings->Device->Apps->AcmeApp->Permissions" +
                            ".Then Enable Phone permissions.",
                    Toast.LENGTH_LONG
                ).show()
            }
        } else if (requestCode == storagePermissionCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The flag is reset only after the gallery retry. When the grant leads to the
                // camera flow, the flag is already false.
                if (pickFromGallery) {
                    pickImageFromGallery()
                    pickFromGallery = false
                } else {
                    openCamera()
                }
            } else {
                val alertBuilder = AlertDialog.Builder(this)
                alertBuilder.setTitle("Storage Permission")
                alertBuilder.setMessage("We need this permission to capture the image and for cropping functionality.")
                // "Allow" re-runs the same flow, which calls requestPermissions again through
                // checkStoragePermission. "Deny" only shows the two toasts.
                alertBuilder.setPositiveButton("Allow") { dialog, which ->
                    if (pickFromGallery) {
                        pickImageFromGallery()
                    } else {
                        openCamera()
                    }
                }
                alertBuilder.setNegativeButton("Deny") { dialog, which ->
                    Toast.makeText(
                        applicationContext,
                        "Storage permission was not granted.",
                        Toast.LENGTH_LONG
                    ).show()
                    Toast.makeText(
                        applicationContext,
                        "To enable Storage Permission,please go to Settings->Device->Apps->AcmeApp->Permissions" +
                                ".Then Enable Storage permissions.",
                        Toast.LENGTH_LONG
                    ).show()
                }
                val alert: AlertDialog = alertBuilder.create()
                alert.show()
            }
        } else if (requestCode == cameraPermissionCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                val alertBuilder = AlertDialog.Builder(this)
                alertBuilder.setTitle("Camera Permission")
                alertBuilder.setMessage("We need this permission to capture the image.")
                // Works like the storage dialog: "Allow" re-enters openCamera, which asks for
                // storage first and then for the camera again.
                alertBuilder.setPositiveButton("Allow") { dialog, which ->
                    openCamera()
                }
                alertBuilder.setNegativeButton("Deny") { dialog, which ->
                    Toast.makeText(
                        applicationContext,
                        "Camera permission was not granted.",
                        Toast.LENGTH_LONG
                    ).show()
                    Toast.makeText(
                        applicationContext,
                        "To enable Camera Permission,please go to Settings->Device->Apps->AcmeApp->Permissions" +
                                ".Then Enable Camera permissions.",
                        Toast.LENGTH_LONG
                    ).show()
                }
                val alert: AlertDialog = alertBuilder.create()
                alert.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and, through onUserInteraction, on each touch or key event, with
        // the application as context.
        dialogHelper.refresh(application)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        dialogHelper.refresh(application)
    }

    /**
     * showProfileContent and showLoading each set the content and the spinner to opposite
     * visibility, so only one of them shows at a time. INVISIBLE keeps each view's layout space.
     */
    private fun showProfileContent() {
        findViewById<ScrollView>(R.id.mainView).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
    }

    private fun showLoading() {
        findViewById<ScrollView>(R.id.mainView).visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    private fun closeScreen() {
        finish()
    }


    /**
     * Shows each DetailRow as a label and value pair, reading the list passed in; the rows added
     * while requests run are the ones shown once this adapter is attached.
     */
    class ProfileAdapter(
        private val items: List<DetailRow>,
        private val showValues: Boolean
    ) : RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder>() {

        class ProfileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val labelView: TextView = itemView.findViewById(R.id.label_tv)
            val valueView: TextView = itemView.findViewById(R.id.value_tv)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.profile_single_item, parent, false)
            return ProfileViewHolder(view)
        }

        /**
         * Holders are reused, so both text fields are set on every bind to replace values from an
         * earlier row.
         */
        override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
            val item = items[position]

            holder.valueView.text = item.value
            holder.labelView.text = item.label
        }

        override fun getItemCount(): Int = items.size
    }
}
