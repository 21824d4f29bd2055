/*
 * Stand-in for the native library nostr_sdk_ffi, which the Kotlin bindings in src/main call
 * through JNA. The real library can't be had here; this file holds only the members that the
 * bindings call, written from what they expect of them. JSON is handled by jansson.
 *
 * Conventions it shares with the bindings: a RustBuffer is {capacity, len, data}; strings are
 * UTF-8; inside a buffer an integer is big-endian, a string is prefixed with its i32 length and
 * an optional value with a 0/1 tag byte. An error is reported by setting the call status to 1
 * with the error serialized as an enum: the i32 variant index 1, then the message as a string.
 * Objects are reference counted: every call is handed a reference of its own, which it releases.
 */
#include <jansson.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    uint64_t capacity;
    uint64_t len;
    uint8_t *data;
} RustBuffer;

typedef struct {
    int8_t code;
    RustBuffer error_buf;
} RustCallStatus;

#define CALL_ERROR 1

/* Contract and checksums: the same values the bindings hold. */

uint32_t ffi_nostr_sdk_ffi_uniffi_contract_version(void) { return 29; }
uint16_t uniffi_nostr_sdk_ffi_checksum_method_metadata_as_pretty_json(void) { return 46127; }
uint16_t uniffi_nostr_sdk_ffi_checksum_method_metadata_get_name(void) { return 21590; }
uint16_t uniffi_nostr_sdk_ffi_checksum_method_metadata_get_picture(void) { return 3347; }
uint16_t uniffi_nostr_sdk_ffi_checksum_constructor_metadata_from_json(void) { return 60218; }

/* Buffers */

static RustBuffer buffer_new(uint64_t len) {
    RustBuffer buf = { len, len, calloc(len ? len : 1, 1) };
    return buf;
}

RustBuffer ffi_nostr_sdk_ffi_rustbuffer_alloc(uint64_t size, RustCallStatus *status) {
    (void)status;
    return buffer_new(size);
}

void ffi_nostr_sdk_ffi_rustbuffer_free(RustBuffer buf, RustCallStatus *status) {
    (void)status;
    free(buf.data);
}

static uint8_t *put_u32(uint8_t *p, uint32_t v) {
    p[0] = v >> 24;
    p[1] = v >> 16;
    p[2] = v >> 8;
    p[3] = v;
    return p + 4;
}

static uint8_t *put_string(uint8_t *p, const char *s, size_t n) {
    p = put_u32(p, (uint32_t)n);
    memcpy(p, s, n);
    return p + n;
}

static RustBuffer string_buffer(const char *s, size_t n) {
    RustBuffer buf = buffer_new(n);
    memcpy(buf.data, s, n);
    return buf;
}

static RustBuffer optional_string_buffer(const char *s, size_t n) {
    RustBuffer buf = buffer_new(s ? 1 + 4 + n : 1);
    buf.data[0] = s != NULL;
    if (s) {
        put_string(buf.data + 1, s, n);
    }
    return buf;
}

static void set_error(RustCallStatus *status, const char *message) {
    size_t n = strlen(message);
    RustBuffer buf = buffer_new(4 + 4 + n);
    put_string(put_u32(buf.data, 1), message, n);
    status->code = CALL_ERROR;
    status->error_buf = buf;
}

/* Reference-counted objects: the count starts at 1 for the reference handed to the caller. */

typedef struct {
    int64_t refs;
    void (*destroy)(void *self);
} Object;

static void *object_new(size_t size, void (*destroy)(void *self)) {
    Object *object = calloc(1, size);
    object->refs = 1;
    object->destroy = destroy;
    return object;
}

static void *object_clone(void *ptr) {
    __atomic_add_fetch(&((Object *)ptr)->refs, 1, __ATOMIC_SEQ_CST);
    return ptr;
}

static void object_release(void *ptr) {
    Object *object = ptr;
    if (__atomic_sub_fetch(&object->refs, 1, __ATOMIC_SEQ_CST) == 0) {
        object->destroy(object);
    }
}

/* Metadata: a parsed JSON object. */

typedef struct {
    Object base;
    json_t *json;
} Metadata;

static void metadata_destroy(void *self) {
    json_decref(((Metadata *)self)->json);
    free(self);
}

void *uniffi_nostr_sdk_ffi_fn_clone_metadata(void *ptr, RustCallStatus *status) {
    (void)status;
    return object_clone(ptr);
}

void uniffi_nostr_sdk_ffi_fn_free_metadata(void *ptr, RustCallStatus *status) {
    (void)status;
    object_release(ptr);
}

void *uniffi_nostr_sdk_ffi_fn_constructor_metadata_from_json(RustBuffer json, RustCallStatus *status) {
    json_error_t error;
    json_t *root = json_loadb((const char *)json.data, json.len, 0, &error);
    free(json.data);
    if (!root) {
        char message[256];
        snprintf(message, sizeof message, "invalid JSON: %s (line %d, column %d)", error.text, error.line, error.column);
        set_error(status, message);
        return NULL;
    }
    if (!json_is_object(root)) {
        json_decref(root);
        set_error(status, "invalid metadata: expected a JSON object");
        return NULL;
    }
    Metadata *metadata = object_new(sizeof *metadata, metadata_destroy);
    metadata->json = root;
    return metadata;
}

RustBuffer uniffi_nostr_sdk_ffi_fn_method_metadata_as_pretty_json(void *ptr, RustCallStatus *status) {
    (void)status;
    char *text = json_dumps(((Metadata *)ptr)->json, JSON_INDENT(2) | JSON_PRESERVE_ORDER);
    RustBuffer buf = string_buffer(text, strlen(text));
    free(text);
    object_release(ptr);
    return buf;
}

/* The field's value when it is a string, else none. */
static RustBuffer metadata_string_field(void *ptr, const char *key) {
    json_t *value = json_object_get(((Metadata *)ptr)->json, key);
    RustBuffer buf = json_is_string(value)
        ? optional_string_buffer(json_string_value(value), json_string_length(value))
        : optional_string_buffer(NULL, 0);
    object_release(ptr);
    return buf;
}

RustBuffer uniffi_nostr_sdk_ffi_fn_method_metadata_get_name(void *ptr, RustCallStatus *status) {
    (void)status;
    return metadata_string_field(ptr, "name");
}

RustBuffer uniffi_nostr_sdk_ffi_fn_method_metadata_get_picture(void *ptr, RustCallStatus *status) {
    (void)status;
    return metadata_string_field(ptr, "picture");
}

int8_t uniffi_nostr_sdk_ffi_fn_method_metadata_uniffi_trait_eq_eq(void *ptr, void *other, RustCallStatus *status) {
    (void)status;
    int8_t equal = json_equal(((Metadata *)ptr)->json, ((Metadata *)other)->json);
    object_release(ptr);
    object_release(other);
    return equal;
}

/* Nip19Event and Nip05Profile are counted the same way. */

void *uniffi_nostr_sdk_ffi_fn_clone_nip19event(void *ptr, RustCallStatus *status) {
    (void)status;
    return object_clone(ptr);
}

void uniffi_nostr_sdk_ffi_fn_free_nip19event(void *ptr, RustCallStatus *status) {
    (void)status;
    object_release(ptr);
}

void *uniffi_nostr_sdk_ffi_fn_clone_nip05profile(void *ptr, RustCallStatus *status) {
    (void)status;
    return object_clone(ptr);
}

void uniffi_nostr_sdk_ffi_fn_free_nip05profile(void *ptr, RustCallStatus *status) {
    (void)status;
    object_release(ptr);
}
