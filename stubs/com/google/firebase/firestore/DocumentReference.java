// Stand-in for Cloud Firestore's DocumentReference (see FirebaseFirestore): what add gives; no
// caller reads it.
package com.google.firebase.firestore;

public class DocumentReference {
}
